package com.briterio.edition.model.database.entity

/** The API's list of tags. */
class Tags : ArrayList<ApiTag>()
