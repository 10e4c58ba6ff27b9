// Stand-in for the ORM library's image set column type (not served); the entities only declare it.
package co.novemberfive.android.orm.type

class ImageSet
