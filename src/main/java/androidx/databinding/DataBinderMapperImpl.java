// Stand-in for androidx.databinding.DataBinderMapperImpl, the class the data-binding compiler generates (the
// data-binding toolchain is not served by Maven Central): maps each data-bound layout to its binding class.
package androidx.databinding;

import android.view.View;

import com.fenlalio.android.R;

import binding.CheckboxItemBinding;
import binding.DayCellBinding;
import binding.PreviewCardBinding;
import binding.TeamRoleBinding;
import binding.TeamRoleLabelBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.fragment_social_calendar_day_item) {
            return new DayCellBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.fragment_social_calendar_post_item) {
            return new PreviewCardBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.fragment_team_member_list_item) {
            return new TeamRoleBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.fragment_team_invite_list_item) {
            return new CheckboxItemBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.fragment_team_summary_list_item) {
            return new TeamRoleLabelBinding(bindingComponent, view);
        }
        return null;
    }
}
