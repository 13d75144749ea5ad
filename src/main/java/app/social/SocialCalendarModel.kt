/*
 * Holds calendar days and posts in string-keyed maps, plus a selected date that starts as today's
 * yyyy-MM-dd string. Assigning mySelectedDate invokes the in-memory updateListeners. pairs is a
 * list of date/day entries that findByDate scans and isLoading checks. Transient fields are
 * skipped by serialization, so after decoding they keep their empty defaults.
 */
package app.social

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.function.Consumer
import kotlin.properties.Delegates
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.fenlalio.android.models.SocialCalendarModel")
class SocialCalendarModel {
    var calendar: HashMap<String, CalendarDayData> = HashMap()
    var posts: HashMap<String, CalendarPostData> = HashMap()
    var myUpdateListeners: Set<@Contextual Consumer<SocialCalendarModel>> = LinkedHashSet()


    // Listeners are notified when the date changes, or when today is set again
    var mySelectedDate: String? by Delegates.observable<String?>(SimpleDateFormat("yyyy-MM-dd",
        Locale.US).format(Date())) { _, oldDate, newDate ->
        if (oldDate != newDate || isSelectedToday())
            // Delegates.observable stores the new value before this callback runs, so
            // isSelectedToday checks newDate. Assigning today's date twice notifies both times,
            // while assigning an earlier date twice notifies only once.
            updateListeners.forEach { it.invoke() }
    }


    /**
     * Transient, so a decoded model has no pairs and isLoading reports true.
     */
    @Transient
    var pairs: List<Pair<String, CalendarDayData>> = emptyList()

    @Transient
    var updateListeners: LinkedHashSet<() -> Unit> = LinkedHashSet()


    /**
     * Linear scan that returns the first matching day, or null.
     */
    fun findByDate(date: String): CalendarDayData? {
        val found = pairs.stream().filter { it.first == date }.findFirst()
        return if (found.isPresent) found.get().second else null
    }



    // pairs is emptied when new calendar data arrives and rebuilt on the next bind.
    fun isLoading(): Boolean = pairs.isEmpty()

    /**
     * Parses the date as yyyy-MM-dd in the US locale and compares it with the current day.
     */
    fun isSelectedToday() : Boolean {
        if(mySelectedDate == null)
            return false
        val selectedDate =  mySelectedDate
        val parsedDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(selectedDate)
        return DateUtils.isToday(parsedDate.time)
    }


}
