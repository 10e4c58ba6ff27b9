// Stand-in for the ORM library's annotations (not served): the names and parameters the entities use; no ORM engine reads them here.
package co.novemberfive.android.orm.annotation

import kotlin.reflect.KClass

@Target(AnnotationTarget.CLASS) annotation class Entity(val repositoryClass: KClass<*>)

annotation class Version(val defaultValue: String = "")

@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY) annotation class Column(val name: String = "", val version: Version = Version())

@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY) annotation class PrimaryKey

@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY) annotation class ManyToOne(val mappedBy: String)

@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY) annotation class OneToMany(val mappedBy: String)

@Target(AnnotationTarget.FUNCTION) annotation class PrePersist

@Target(AnnotationTarget.FUNCTION) annotation class PreUpdate
