/*
 * Declares Tag as a class with no members.
 */
package com.briterio.tags.entity

class Tag
