// Stand-in for the ORM library's lazily loaded relation (not served); the entities only declare it.
package co.novemberfive.android.orm.base

class LazyEntity<T>
