package com.briterio.edition.model.database.entity

/** A tag as the API sends it; filter tags are also searchable. */
class ApiTag(
    var name: String? = null,
    var slug: String? = null,
    var filter: Boolean = false,
)
