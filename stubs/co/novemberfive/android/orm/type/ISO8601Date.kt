// Stand-in for the ORM library's ISO 8601 date column type (not served): real ISO 8601 parsing.
package co.novemberfive.android.orm.type

import java.text.ParseException
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException
import java.util.Calendar
import java.util.GregorianCalendar

class ISO8601Date {
    object ISO8601 {
        /** Parses an ISO 8601 date-time with an offset or Z, e.g. 2024-08-07T20:00:00+02:00. */
        @JvmStatic
        @Throws(ParseException::class)
        fun toCalendar(iso8601: String): Calendar = try {
            GregorianCalendar.from(OffsetDateTime.parse(iso8601).toZonedDateTime())
        } catch (e: DateTimeParseException) {
            throw ParseException(iso8601, e.errorIndex)
        }
    }
}
