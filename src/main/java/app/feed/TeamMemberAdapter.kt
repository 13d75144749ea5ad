/*
 * Shows team rows of four display kinds and keeps at most one checked selection. Each DataItem's
 * displayMode picks a view type, and onCreateViewHolder turns that type into an ItemBinder that
 * builds and binds the row. Clicks come back through onItemClick, which updates the checked
 * checkbox and the selected position. Every write to that position calls all listeners with the
 * current selection.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.engagement.UserInfo
import app.ui.fragments.TeamInviteListItemFragment
import app.ui.fragments.TeamMemberListItemFragment
import app.ui.fragments.TeamSummaryListItemFragment
import app.ui2.ItemViewHolder2
import app.ui2.PositionClickListener
import app.listitems.ItemBinder
import com.fenlalio.android.R
import app.events.EventCenter
import java.util.NoSuchElementException
import java.util.Optional
import kotlin.properties.Delegates

class TeamMemberAdapter(
    private val myTeamMemberModelList: List<DataItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemClickListener {
    @JvmField var listeners = ArrayList<(data: Optional<DataItem>) -> Unit>()
    private var selectedCheckBox: CheckBox? = null
    /**
     * Fires on each assignment, even of the same value, so a tap that unchecks a row notifies
     * twice: first with that row, then with an empty Optional.
     */
    private var mySelectedPosition: Int? by Delegates.observable<Int?>(null) { _, _, _ ->
        // notify user action
        listeners.map {
            it(getSelectedMember())
        }
    }
    private val selectionHelper = EventCenter()

    override fun onItemClick(position: Int, view: View?) {
        mySelectedPosition = position // store actual position.
        // cast to check user interaction
        val thisView: CheckBox? = view?.findViewById(R.id.checkbox)
        // A tap on another row unchecks the previous checkbox and checks the new one. A tap on the
        // same row toggles it, and clears the selection when it was checked.
        if (thisView?.hashCode() != selectedCheckBox?.hashCode()) {
            selectedCheckBox?.isChecked = false
            thisView?.isChecked = true
            selectedCheckBox = thisView
        } else {
            if (thisView != null && thisView.isChecked) {
                mySelectedPosition = null;
                thisView.isChecked = false
            } else {
                thisView?.isChecked = true
            }
        }
    }

    /**
     * An unset position becomes -1, which getOrNull turns into null, so the result is empty rather
     * than an exception.
     */
    fun getSelectedMember(): Optional<TeamMemberAdapter.DataItem> {
        return Optional.ofNullable<TeamMemberAdapter.DataItem>(
            myTeamMemberModelList
                .getOrNull(mySelectedPosition ?: -1)
        )
    }

    override fun getItemViewType(i: Int): Int {
        // The view type is the DisplayModes ordinal (displayMode is ordinal + 1), which
        // onCreateViewHolder maps back to a mode.
        return myTeamMemberModelList[i].displayMode - 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ItemViewHolder2
        val item = myTeamMemberModelList[position]
        viewHolder.binding.bind(item.teamMember)
        // The listener is set on ItemViewHolder2 itself, not on this holder, so all holders share
        // it and the adapter that bound last gets the clicks.
        ItemViewHolder2.itemClickListener = this
        viewHolder.binding.getView().setOnClickListener(PositionClickListener(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // For example, displayMode 2 gives view type 1, which maps to TEAM_INVITE and a
        // TeamInviteListItemFragment; TEAM_ROLE reuses the member row.
        for (mode in DisplayModes.values()) {
            if (mode.ordinal == viewType) {
                val fragment: ItemBinder = when (mode) {
                    DisplayModes.TEAM_MEMBER -> TeamMemberListItemFragment()
                    DisplayModes.TEAM_INVITE -> TeamInviteListItemFragment()
                    DisplayModes.TEAM_ROLE -> TeamMemberListItemFragment()
                    DisplayModes.TEAM_SUMMARY -> TeamSummaryListItemFragment()
                }
                val view = fragment.createView(LayoutInflater.from(parent.context), parent)
                return ItemViewHolder2(view, fragment)
            }
        }
        // Reached only for a view type outside the enum's ordinals, such as one from a displayMode
        // of 0 or 5.
        throw NoSuchElementException("Array contains no element matching the predicate.")
    }


    override fun getItemCount(): Int {
        return myTeamMemberModelList.size
    }

    /**
     * Pairs a member with a display kind counted from 1. Two items are equal when both fields are
     * equal, and the hash is 31 times the member's hash plus the mode.
     */
    class DataItem(
        @JvmField val teamMember: UserInfo,
        @JvmField val displayMode: Int
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TeamMemberAdapter.DataItem) return false

            if (teamMember != other.teamMember) return false
            if (displayMode != other.displayMode) return false

            return true
        }

        override fun hashCode(): Int {
            var result = teamMember.hashCode()
            result = 31 * result + displayMode
            return result
        }

        override fun toString(): String {
            return "DataItem(teamMember=$teamMember, displayMode=$displayMode)"
        }
    }

    /**
     * Row kinds; a DataItem's displayMode is the kind's ordinal + 1.
     */
    enum class DisplayModes { TEAM_MEMBER, TEAM_INVITE, TEAM_ROLE, TEAM_SUMMARY }
}
