// Stand-in for the ORM library's entity base type (not served): the member the entities override.
package co.novemberfive.android.orm.base

interface BaseEntity {
    fun getId(): String
}
