/*
 * ORM entity for a point of interest, read from JSON through the Gson names and stored through the
 * @Column fields. Coordinates and the AR marker are stored as strings. They become objects again
 * only when deserializeCoordinates and deserializeArMarker are called with a Gson. Before each
 * insert or update, onPrePersist flattens the API tags into space-separated searchable and
 * filterable strings, then stores normalized copies of name, body and searchable tags.
 * getLinkedTags exposes tags through the one-to-many link entities, and getCacheFile names a
 * per-id image cache file.
 */
package com.briterio.pois.model.database.entity

import android.content.Context
import android.text.TextUtils
import co.novemberfive.android.orm.annotation.Column
import co.novemberfive.android.orm.annotation.Entity
import co.novemberfive.android.orm.annotation.ManyToOne
import co.novemberfive.android.orm.annotation.OneToMany
import co.novemberfive.android.orm.annotation.PrePersist
import co.novemberfive.android.orm.annotation.PreUpdate
import co.novemberfive.android.orm.annotation.PrimaryKey
import co.novemberfive.android.orm.annotation.Version
import co.novemberfive.android.orm.base.BaseEntity
import co.novemberfive.android.orm.base.LazyEntity
import co.novemberfive.android.orm.type.ISO8601Date
import co.novemberfive.android.orm.type.ImageSet
import com.briterio.base.util.normalize
import com.briterio.edition.model.database.entity.ApiTag
import com.briterio.edition.model.database.entity.Tags
import com.briterio.pois.model.database.repository.PoiRepository
import com.briterio.pois.model.pojo.ArMarker
import com.briterio.tags.entity.EntityTagLink
import com.briterio.tags.entity.Tag
import com.briterio.tags.entity.asTagList
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.io.File

@Entity(repositoryClass = PoiRepository::class)
class Poi :
    BaseEntity {

    @Column var body: String? = null
    @JvmField @Column var category_id: String? = null
    @JvmField @Transient @ManyToOne(mappedBy = "category_id") var category: LazyEntity<Category>? = null
    @Column var floorId: Int = 0
    @SerializedName("stage_id") @Column var stageId: String? = null

    /**
     * Read from JSON only; not a column.
     */
    @SerializedName("deleted_at") var deletedAt: String? = null

    /**
     * The image sets use different names in the database and in JSON, e.g. JSON map_marker_image
     * is stored in column marker_image.
     */
    @Column(name = "list_image") @SerializedName("list_icon_image") var listIconImage: ImageSet? = null
    @Column(name = "list_background_image") @SerializedName("list_background_image") var listBackgroundImage: ImageSet? = null
    @Column(name = "marker_image") @SerializedName("map_marker_image") var mapMarkerImage: ImageSet? = null
    @Column(name = "overlay_image") @SerializedName("map_overlay_image") var mapOverlayImage: ImageSet? = null
    @Column(name = "map_id") @SerializedName("map_id") var mapId: String? = null

    @Column(name = "start_date") @SerializedName("start_date") var startDate: ISO8601Date? = null
    @Column(name = "end_date") @SerializedName("end_date") var endDate: ISO8601Date? = null
    @Column(name = "is_partner") @SerializedName("is_partner") var isPartner: Boolean = false
    @Column var filterableTags: String? = null
    @Column var searchableTags: String? = null
    /**
     * Not persisted itself; onPrePersist turns it into searchableTags and filterableTags.
     */
    @SerializedName("tags") var apiTags: Tags? = null
    @Column var capacity: ApiTag? = null

    @Column var priority: Int = 0

    /**
     * Not a column; deserializeCoordinates rebuilds it from serializedCoordinates.
     */
    @SerializedName("coordinates") var coordinatesList: List<LatLng>? = null
    @SerializedName("ar_marker") var arMarker: ArMarker? = null

    @Column @PrimaryKey var id: Int = 0
    @Column var name: String? = null
    @Column var normalizedBody: String? = null
    @Column var normalizedName: String? = null
    @Column var normalizedSearchableTags: String? = null
    @Column var serializedArMarker: String? = null
    @Column var serializedCoordinates: String? = null
    @Column var near: String? = null
    @Column var published: Boolean = false

    /**
     * Link rows are matched through their poi_id.
     */
    @OneToMany(mappedBy = "poi_id") var tagLinks: List<EntityTagLink>? = null


    @SerializedName("modified_at") var modifiedAt: String = ""

    /**
     * Stored as show_in_search, declared with a Version default value of "1".
     */
    @Column(name = "show_in_search", version = Version(defaultValue = "1")) var showInSearch: Boolean = true

    /**
     * Not a column.
     */
    var selected: Boolean = false

    constructor()

    override fun getId(): String {
        return id.toString()
    }

    /**
     * Null, empty or "[]" all give an empty ArrayList rather than null. Any other text goes to
     * Gson, which throws on malformed JSON.
     */
    fun deserializeCoordinates(gson: Gson) {
        if (TextUtils.isEmpty(serializedCoordinates) || TextUtils.equals("[]", serializedCoordinates)) {
            coordinatesList = ArrayList()
        } else {
            coordinatesList = gson.fromJson(serializedCoordinates, object : TypeToken<List<LatLng>>() {}.type)
        }

    }

    /**
     * An empty or null string leaves arMarker as it was instead of clearing it.
     */
    fun deserializeArMarker(gson: Gson) {
        if (!TextUtils.isEmpty(serializedArMarker)) {
            arMarker = gson.fromJson(serializedArMarker, ArMarker::class.java)
        }

    }

    @PrePersist
    @PreUpdate
    fun onPrePersist() {
        // With apiTags null, the stored tag strings are kept unchanged. Otherwise both are rebuilt
        // from "". Each tag's slug is appended to filterableTags, but its name goes to
        // searchableTags only when tag.filter is true. Example: tags (Food, slug food, filter
        // true) and (Bar, slug bar, filter false) give searchableTags " Food" and filterableTags "
        // food bar", each with a leading space.
        if (apiTags != null) {
            searchableTags = ""
            filterableTags = ""
            if (!apiTags!!.isEmpty()) {
                for (tag in apiTags!!) {
                    if (tag.filter) {
                        searchableTags = searchableTags + " " + tag.name
                    }
                    filterableTags = filterableTags + " " + tag.slug
                }
            }
        }

        // Recomputed on every save, so the normalized copies follow the current values; a null
        // source stays null.
        normalizedName = if (name == null) null else normalize(name!!)
        normalizedBody = if (body == null) null else normalize(body!!)
        normalizedSearchableTags = if (searchableTags == null) null else normalize(searchableTags!!)
    }

    /**
     * The name is "<id>.<type>.png", e.g. id 12 and type "marker" give "12.marker.png"; without an
     * external cache directory, or on any exception while building it, returns null.
     */
    fun getCacheFile(context: Context, type: String): File? {
        try {
            val externalCacheDir = context.applicationContext.externalCacheDir ?: return null
            return File(externalCacheDir.path +
              File.separator + id + "." + type + ".png")
        }catch (t: Exception){
            return null
        }
    }

    /**
     * tagLinks may be null; asTagList is called on the nullable list as is.
     */
    fun getLinkedTags(): List<Tag> = tagLinks.asTagList()

    companion object {
        private val TAG_SPLITTER = ";-;"
    }
}
