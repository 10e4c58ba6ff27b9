package com.briterio.pois.model.pojo

/** A POI's augmented-reality marker, stored as JSON in Poi.serializedArMarker. */
class ArMarker
