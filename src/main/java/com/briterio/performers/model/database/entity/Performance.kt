/*
 * ORM entity for a performance, linking an artist and a stage by id strings and holding start and
 * end times as ISO 8601 strings. artist and stage are lazy many-to-one relations resolved through
 * artist_id and stage_id. The computed properties parse the time strings again on every read.
 * startMillis and endMillis turn missing or unparsable values into 0, and isNow checks the current
 * clock against that span. getCal parses any ISO 8601 string and can override its time zone.
 */
package com.briterio.performers.model.database.entity

import co.novemberfive.android.orm.annotation.Column
import co.novemberfive.android.orm.annotation.Entity
import co.novemberfive.android.orm.annotation.ManyToOne
import co.novemberfive.android.orm.annotation.PrimaryKey
import co.novemberfive.android.orm.annotation.Version
import co.novemberfive.android.orm.base.BaseEntity
import co.novemberfive.android.orm.base.LazyEntity
import co.novemberfive.android.orm.type.ISO8601Date
import com.briterio.performers.model.database.repository.PerformanceRepository
import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.util.Calendar
import java.util.TimeZone

@Entity(repositoryClass = PerformanceRepository::class)
class Performance :
    BaseEntity {

    @JvmField @Transient @ManyToOne(mappedBy = "artist_id") var artist: LazyEntity<Artist>? = null
    @JvmField @Column var artist_id: String? = null
    @Column var artist_type: String? = null
    /**
     * Filled from the JSON key "body".
     */
    @JvmField @Column @SerializedName("body") var biography: String? = null
    /**
     * Stored in the column edition_day_id, not date_id.
     */
    @JvmField @Column(name = "edition_day_id") var date_id: String? = null
    @JvmField var deleted_at: String? = null
    @JvmField @Column var end_time: String? = null
    @Column var external_id: String? = null
    @Column var hide_end_time: Boolean = false
    @Column var hide_start_time: Boolean = false
    @JvmField @Column @PrimaryKey var id: Int = 0
    @JvmField @Column var name: String? = null
    @Column var priority: Int = 0
    @JvmField @Transient @ManyToOne(mappedBy = "stage_id") var stage: LazyEntity<Stage>? = null
    @JvmField @Column var stage_id: String? = null
    @JvmField @Column var start_time: String? = null
    var modified_at: String = ""
    @JvmField var is_placeholder: Boolean = false
    @JvmField var published: Boolean = true

    @Column var show_in_line_up: Boolean = true
    @Column var show_in_schedule: Boolean = true
    @Column var show_in_calendar: Boolean = true
    @Column(version = Version(defaultValue = "1")) var show_image_in_schedule: Boolean = true
    @JvmField var show_in_intake: Boolean = true

    /**
     * The Int key is exposed as a string, e.g. 42 becomes "42".
     */
    override fun getId(): String {
        return id.toString()
    }

    companion object {
        var SPECIAL_ARTIST_TYPE = "special"

        const val COLUMN_START_TIME = "start_time"
    }

    /**
     * Returns null when iso8601 is null or fails to parse. Setting the time zone keeps the same
     * instant and changes only how calendar fields read. TimeZone.getTimeZone falls back to GMT
     * for an unknown ID.
     */
    fun getCal(iso8601: String?, timezone: String?): Calendar? {
        try {
            if (iso8601 != null) {
                val calendar = ISO8601Date.ISO8601.toCalendar(iso8601)
                if (timezone != null) {
                    calendar.timeZone = TimeZone.getTimeZone(timezone)
                }
                return calendar
            }
        } catch (ignored: ParseException) {
        }

        return null
    }

    val startMillis: Long
        get() {
            // Only ParseException is caught here; any other exception from parsing propagates,
            // unlike endMillis.
            try {
                if (start_time != null) {
                    return ISO8601Date.ISO8601.toCalendar(start_time!!).timeInMillis
                }
            } catch (e: ParseException) {
                return 0
            }

            return 0
        }

    val endMillis: Long
        get() {
            // Catches every Exception, so any failure to parse gives 0.
            try {
                if (end_time != null) {
                    return ISO8601Date.ISO8601.toCalendar(end_time!!).timeInMillis
                }
            } catch (e: Exception) {
                return 0
            }

            return 0
        }

    val isNow: Boolean
        get() {
            val now = System.currentTimeMillis()
            // The range is inclusive at both ends. Because missing times become 0, a valid start
            // with a missing end gives start..0, which is empty, so the result is false. Both
            // missing gives 0..0, which is also false.
            return now in startMillis..endMillis
        }
}
