/*
 * Holds a track's image url, artist name and title, all nullable and mutable.
 */
package com.briterio.base.model.model

class MusicTrack(
    var image_url: String? = null,
    var artist_name: String? = null,
    var title: String? = null,
)
