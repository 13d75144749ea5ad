/*
 * Serializable calendar slot whose properties map to snake_case JSON keys. Every field except the
 * id is nullable and defaults to null, so missing keys decode as null.
 */
package app.social

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.android.models.CalendarDaySlotData")
class CalendarDaySlotData(
    @SerialName("id")
    var slotId: Int = 0,
    @SerialName("holiday_day")
    var holidayDay: Int? = null,
    @SerialName("holiday_date")
    var holidayDate: String? = null,
    @SerialName("holiday_name")
    var holidayName: String? = null,
    @SerialName("holiday_type")
    var holidayType: String? = null,
    @SerialName("holiday_order")
    var holidayOrder: Int? = null,
    @SerialName("collection_slug")
    var collectionSlug: String? = null
)
