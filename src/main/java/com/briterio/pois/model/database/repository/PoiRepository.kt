/*
 * Declares PoiRepository as a class with no members.
 */
package com.briterio.pois.model.database.repository

class PoiRepository
