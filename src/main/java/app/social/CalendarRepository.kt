/*
 * Keeps at most one cached calendar entry and turns its date string into a Date. It falls back to
 * the current time when nothing is cached.
 */
package app.social

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CalendarRepository {

    data class CalendarData(
        val date: String,
        val dayData: CalendarDayData,
        val dateSelected: String?
    ) { override fun toString(): String = "Data(date=$date, dayData=$dayData, dateSelected=$dateSelected)" }

    var cachedData: CalendarData? = null

    /**
     * The cached date must follow the year-month-day pattern, because parse throws ParseException
     * when the string's start does not match.
     */
    fun resolveDate(): Date =
        cachedData?.let { SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(it.date) } ?: Date()
}
