/*
 * Serializable calendar day holding a holiday flag and its slots, both defaulting when absent from
 * input.
 */
package app.social

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.android.models.CalendarDayData")
class CalendarDayData(
    var holiday: Boolean = false,
    val slots: Array<CalendarDaySlotData> = arrayOf()
)
