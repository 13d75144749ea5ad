package app.ui.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.engagement.UserInfo;
import app.listitems.ItemBinder;

import binding.FragmentTeamSummaryListItemBinding;

import com.fenlalio.android.R;

/**
 * binding is null until createView runs, so createView must come before bind or getView.
 */
public final class TeamSummaryListItemFragment extends ItemBinder {
	public FragmentTeamSummaryListItemBinding binding;

	@Override
	public final void bind(UserInfo item) {
		// This layout's binding takes the user as setModel, not setItem.
		this.binding.setModel(item);
	}

	@Override
	public final View getView() {
		return this.binding.getRoot();
	}

	@Override
	public final View createView(LayoutInflater li, ViewGroup vg) {
		this.binding = (FragmentTeamSummaryListItemBinding) DataBindingUtil.inflate(li, R.layout.fragment_team_summary_list_item, vg, false);
		return this.binding.getRoot();
	}

}
