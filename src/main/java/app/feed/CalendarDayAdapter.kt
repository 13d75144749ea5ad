/*
 * Shows up to 14 calendar days as rows, each bound through data binding to its own
 * CalendarRepository item. On first bind the model's calendar map is sorted once into a list of
 * date and day pairs, and until that list exists getItemCount counts from the map, so both counts
 * agree. Binding a row fills the item's cached data with the date, the day and the model's
 * selected date, and sets a DayClickListener that carries the row's position.
 */
package app.feed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.social.CalendarDayData
import app.social.CalendarRepository
import app.social.EntryKeyComparator
import app.social.SocialCalendarModel
import app.ui2.ItemViewHolder
import androidx.databinding.DataBindingUtil
import binding.AbstractLinearBinding
import com.fenlalio.android.R

class CalendarDayAdapter(aModel: SocialCalendarModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField val model = aModel

    override fun onBindViewHolder(aHolder: RecyclerView.ViewHolder, position: Int) {
        val dayViewHolder: ItemViewHolder = aHolder as ItemViewHolder

        // The sorted list is built only while pairs is empty, so later changes to the calendar map
        // are not shown until pairs is emptied again; an empty map is sorted again on every bind.
        if (model.pairs.isEmpty()) {
            val es: MutableSet<MutableMap.MutableEntry<String, CalendarDayData>> =
                model.calendar.entries
            val entrySorted = es.sortedWith(EntryKeyComparator())
            val l: List<Pair<String, CalendarDayData>> = entrySorted.map {
                Pair<String, CalendarDayData>(
                    it.key,
                    it.value
                )
            }
            model.pairs = l
        }
        // The row count is capped at 14 and at the number of available days, so every position
        // normally has a day.
        val day: Pair<String, CalendarDayData>? = if (model.pairs.size > position)
            model.pairs[position]
        else
            null
        day?.let {
            val date = it.first
            val data = it.second
            dayViewHolder.item.root.setOnClickListener(
                DayClickListener(
                    this, position, date, data
                )
            )
            val d = dayViewHolder.item.data
            d?.let {
                it.cachedData =
                    CalendarRepository.CalendarData(date, data, model.mySelectedDate)
            }
            // Applies the new values at once, so a recycled row does not show the previous day's
            // data.
            dayViewHolder.item.executePendingBindings()
        }
    }

    override fun onCreateViewHolder(aParent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: AbstractLinearBinding = DataBindingUtil.inflate(
            LayoutInflater.from(aParent.context),
            R.layout.fragment_social_calendar_day_item,
            aParent,
            false
        )
        binding.setItem(CalendarRepository())
        return ItemViewHolder(binding.root, binding)
    }

    override fun getItemCount(): Int {
        // At most 14 rows, and no more than the calendar holds.
        return minOf(14, if (model.pairs.isEmpty()) model.calendar.size else model.pairs.size)
    }
}
