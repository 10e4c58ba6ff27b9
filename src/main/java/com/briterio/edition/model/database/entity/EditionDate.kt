package com.briterio.edition.model.database.entity

/** A day of the festival edition. */
class EditionDate
