/*
 * Declares Artist as a class with no members.
 */
package com.briterio.performers.model.database.entity

class Artist
