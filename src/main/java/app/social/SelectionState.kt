/*
 * Wraps an optional Data snapshot of the selected calendar day. Its queries return false when no
 * snapshot is set.
 */
package app.social

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Locale

class SelectionState {

    var state: Data? = null


    data class Data(
        val selectedDate : String,
        val isHolidaySelected: Boolean,
        val slotData: CalendarDaySlotData,
        val postData: CalendarPostData,
        val isFirstItem: Boolean
    )


    fun isFirstItem() : Boolean {
        /**
         * False when state is null.
         */
        return state?.isFirstItem ?: false
    }



    /**
     * Reports the stored holiday flag only when selectedDate, parsed as yyyy-MM-dd in the US
     * locale, is the device's current day. Otherwise it returns false.
     */
    fun isHolidaySelectedToday() : Boolean {
        val selectedDate = state?.selectedDate
        val selectedDateObj = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(selectedDate)

        return if(DateUtils.isToday(selectedDateObj.time)) {
            state?.isHolidaySelected ?: false
        } else false
    }

}
