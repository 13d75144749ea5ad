/*
 * Lists today's post slots from the social calendar model as cards, and scrolls to one of them
 * when the model reports a change. Both getItemCount and onBindViewHolder find today's day by
 * formatting the current date as yyyy-MM-dd, so the row count is that day's slot count. The
 * adapter adds dateSelected to the model's update listeners when it is created. That handler reads
 * the RecyclerView captured in onAttachedToRecyclerView, so it must not run before the adapter is
 * attached.
 */
package app.feed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.posts.EventTracker
import app.social.CalendarDayData
import app.social.CalendarDaySlotData
import app.social.SelectionState
import app.social.SocialCalendarModel
import app.ui2.BindingViewHolder
import androidx.databinding.DataBindingUtil
import binding.AbstractCardBinding
import com.fenlalio.android.R
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CalendarPostAdapter(
    aModel: SocialCalendarModel,
    aPostDelegate: WeakReference<EventTracker>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var model = aModel
    var postDelegate = aPostDelegate

    init {
        model.updateListeners.add(::dateSelected)
    }

    private fun dateSelected() {
        val scroller =
            StartSnapScroller(myRecyclerView.context)

        val layoutManager =
            myRecyclerView.layoutManager as LinearLayoutManager

        val targetPosition: Int =
            // With a selected date, scroll to the first of today's posts dated on or after it.
            model.mySelectedDate?.let {
                val today =
                    SimpleDateFormat("yyyy-MM-dd", Locale.US).format(
                        Date()
                    )
                // With no day for today the result is null, and the target falls back to position
                // 0, as it does with no selected date.
                model.findByDate(today)?.let { day: CalendarDayData ->
                    val d: Date = SimpleDateFormat(
                        "yyyy-MM-dd",
                        Locale.US
                    ).parse(model.mySelectedDate)
                    // An empty slot array makes findClosestPostPosition return -1, which is raised
                    // to 0 here.
                    return@let findClosestPostPosition(day.slots, d).coerceAtLeast(0)
                }
            } ?: 0

        // StartSnapScroller lines up the target card's start edge horizontally.
        scroller.targetPosition = targetPosition
        layoutManager.startSmoothScroll(scroller)
    }

    private fun findClosestPostPosition(
        slots: Array<CalendarDaySlotData>,
        d: Date
    ): Int {
        // Returns the index of the first slot, in array order, whose holidayDate is on or after d,
        // or else the last index. With slots dated on days 1, 5 and 9 of a month, a d on day 4
        // gives 1 and a d on day 10 gives 2.
        return slots.withIndex()
            .find {
                SimpleDateFormat(
                    "yyyy-MM-dd",
                    Locale.US
                ).parse(it.value.holidayDate) >= d
            }?.let {
                return it.index
            }
            ?: (slots.size - 1)
    }

    private lateinit var myRecyclerView: RecyclerView

    override fun onAttachedToRecyclerView(aRecyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(aRecyclerView)
        this.myRecyclerView = aRecyclerView
    }

    override fun onBindViewHolder(aHolder: RecyclerView.ViewHolder, position: Int) {
        val dayViewHolder: BindingViewHolder = aHolder as BindingViewHolder

        val today: String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(
            Date()
        )
        val day: CalendarDayData? = model.findByDate(today)
        day?.let {
            // Positions past today's slot count are left unchanged.
            if (it.slots.size > position) {
                val slot = it.slots[position]
                val postId: String = slot.slotId.toString()
                // A slot whose id has no entry in model.posts is reset to an empty item.
                model.posts[postId]?.let { post ->
                    val first = position == 0
                    dayViewHolder.binding.root.setOnClickListener(
                        SlotClickListener(
                            this,
                            position,
                            postId,
                            slot
                        )
                    )
                    (dayViewHolder.binding as AbstractCardBinding).data?.let { data ->
                        data.state = SelectionState.Data(
                            today, it.holiday, slot, post, first
                        )
                    }
                    dayViewHolder.binding.executePendingBindings()
                } ?: run {
                    // Clearing the listener and resetting the item keeps a recycled card from
                    // showing or acting on an earlier slot.
                    dayViewHolder.binding.root.setOnClickListener(null)
                    (dayViewHolder.binding as AbstractCardBinding).setItem(SelectionState())
                    dayViewHolder.binding.executePendingBindings()
                }
            }
        }
    }

    override fun onCreateViewHolder(aParent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: AbstractCardBinding = DataBindingUtil.inflate(
            LayoutInflater.from(aParent.context),
            R.layout.fragment_social_calendar_post_item,
            aParent,
            false
        )
        // Each new card starts bound to an empty SelectionState.
        binding.setItem(SelectionState())
        return BindingViewHolder(binding.root, binding)
    }

    override fun getItemCount(): Int {
        val today = Date()
        val simpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val format = simpleDateFormat.format(today)
        // Zero when the model has no day for today's date.
        return model.findByDate(format)?.slots?.size ?: 0
    }
}
