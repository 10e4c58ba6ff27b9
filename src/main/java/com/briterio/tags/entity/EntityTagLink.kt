package com.briterio.tags.entity

/** Links an entity to one tag. */
class EntityTagLink(var tag: Tag? = null)

/** The linked tags; none for no links. */
fun List<EntityTagLink>?.asTagList(): List<Tag> = this?.mapNotNull { it.tag } ?: emptyList()
