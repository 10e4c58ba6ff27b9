/*
 * Robolectric tests of Poi. onPrePersist derives the tag strings and the accent-free, lower-case
 * copies of the name, body and tags. The stored JSON is turned into coordinates and an AR marker,
 * the cache file path is built from the id, and null tags are filtered out of the tag links.
 * onPrePersist reads apiTags when set; the deserialize methods read the serialized fields.
 */
package com.briterio.pois

import androidx.test.core.app.ApplicationProvider
import com.briterio.edition.model.database.entity.ApiTag
import com.briterio.edition.model.database.entity.Tags
import com.briterio.pois.model.database.entity.Poi
import com.briterio.pois.model.pojo.ArMarker
import com.briterio.tags.entity.EntityTagLink
import com.briterio.tags.entity.Tag
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PoiTest {
    private val gson = Gson()

    @Test fun prePersistBuildsTagsAndNormalizedFields() {
        val poi = Poi().apply {
            name = "Főszínpad"; body = "Élő Zene"
            // Only the tag whose third argument is true gives its first string to searchableTags;
            // both tags give their second string to filterableTags.
            apiTags = Tags().apply { add(ApiTag("Étel", "food", true)); add(ApiTag("Bár", "bar", false)) }
        }
        poi.onPrePersist()
        // Each tag is written with a leading space, so "Étel" becomes " Étel" and two tags become
        // " food bar".
        assertEquals(" Étel", poi.searchableTags)
        assertEquals(" food bar", poi.filterableTags)
        // The accents are dropped and the text is lower-cased: "Főszínpad" becomes "foszinpad" and
        // "Élő Zene" becomes "elo zene".
        assertEquals("foszinpad", poi.normalizedName)
        assertEquals("elo zene", poi.normalizedBody)
        assertEquals(" etel", poi.normalizedSearchableTags)
    }

    @Test fun prePersistKeepsStoredTagsWithoutApiTagsAndNullsStayNull() {
        // With no apiTags, the tag strings already stored are kept rather than cleared.
        val poi = Poi().apply { searchableTags = " kept"; filterableTags = " x" }
        poi.onPrePersist()
        assertEquals(" kept", poi.searchableTags)
        assertEquals(" x", poi.filterableTags)
        // A null name or body stays null instead of becoming an empty string.
        assertNull(poi.normalizedName)
        assertNull(poi.normalizedBody)
    }

    @Test fun coordinatesFromJson() {
        val poi = Poi()
        // A null, empty or "[]" value all give an empty list, never null.
        for (empty in listOf(null, "", "[]")) {
            poi.serializedCoordinates = empty
            poi.deserializeCoordinates(gson)
            assertEquals(emptyList<LatLng>(), poi.coordinatesList)
        }
        // Each object's latitude and longitude become one LatLng, in the order of the array.
        poi.serializedCoordinates = """[{"latitude":47.55,"longitude":19.05},{"latitude":47.56,"longitude":19.06}]"""
        poi.deserializeCoordinates(gson)
        assertEquals(listOf(LatLng(47.55, 19.05), LatLng(47.56, 19.06)), poi.coordinatesList)
    }

    @Test fun arMarkerFromJsonOrKept() {
        val poi = Poi()
        val kept = ArMarker()
        poi.arMarker = kept
        // An empty value leaves the marker already set untouched.
        poi.serializedArMarker = ""
        poi.deserializeArMarker(gson)
        assertSame(kept, poi.arMarker)
        // Even "{}" replaces the marker with a newly parsed instance.
        poi.serializedArMarker = "{}"
        poi.deserializeArMarker(gson)
        assertTrue(poi.arMarker !== kept)
    }

    @Test fun cacheFileAndLinkedTags() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val poi = Poi().apply { id = 12 }
        // The file is <externalCacheDir>/<id>.<name>.png, here 12.marker.png.
        assertEquals("${context.externalCacheDir!!.path}/12.marker.png", poi.getCacheFile(context, "marker")!!.path)
        assertEquals(emptyList<Tag>(), poi.getLinkedTags())
        val tag = Tag()
        // A link whose tag is null is dropped from the result.
        poi.tagLinks = listOf(EntityTagLink(tag), EntityTagLink(null))
        assertEquals(listOf(tag), poi.getLinkedTags())
    }
}
