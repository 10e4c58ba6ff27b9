/*
 * Declares Category as a class with no members.
 */
package com.briterio.pois.model.database.entity

class Category
