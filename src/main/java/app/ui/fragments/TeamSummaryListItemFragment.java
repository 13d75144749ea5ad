/*
 * List item binder for the team summary. createView inflates the summary layout through a choice
 * binding without attaching it to the parent, and bind hands the user to that binding.
 */
package app.ui.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.engagement.UserInfo;
import app.listitems.ItemBinder;

import binding.ChoiceBinding;

import com.fenlalio.android.R;

public final class TeamSummaryListItemFragment extends ItemBinder {
	public ChoiceBinding binding;

	@Override
	public final void bind(UserInfo item) {
		// This layout's binding takes the user as setChoice, not setItem.
		this.binding.setChoice(item);
	}

	@Override
	public final View getView() {
		return this.binding.getRoot();
	}

	@Override
	public final View createView(LayoutInflater li, ViewGroup vg) {
		// With attachToParent false, vg is used only for layout parameters and the root stays
		// detached; getView returns this same root.
		this.binding = (ChoiceBinding) DataBindingUtil.inflate(li, R.layout.fragment_team_summary_list_item, vg, false);
		return this.binding.getRoot();
	}

}
