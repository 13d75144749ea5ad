/*
 * List item binder for team invites. createView inflates the invite layout through data binding
 * without attaching it to the parent, and bind sets the user on that binding.
 */
package app.ui.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.engagement.UserInfo;
import app.listitems.ItemBinder;

import binding.AbstractTitleBinding;

import com.fenlalio.android.R;

public final class TeamInviteListItemFragment extends ItemBinder {
	public AbstractTitleBinding binding;

	@Override
	public final void bind(UserInfo item) {
		// createView must run before bind or getView, since both use the binding it sets.
		this.binding.setItem(item);
	}

	@Override
	public final View getView() {
		return this.binding.getRoot();
	}

	@Override
	public final View createView(LayoutInflater li, ViewGroup vg) {
		this.binding = (AbstractTitleBinding) DataBindingUtil.inflate(li, R.layout.fragment_team_invite_list_item, vg, false);
		return this.binding.getRoot();
	}

}
