// Stand-in for androidx.databinding.DataBinderMapperImpl, the class the data-binding compiler generates (the
// data-binding toolchain is not served by Maven Central): maps each data-bound layout to its binding class.
package androidx.databinding;

import android.view.View;

import com.fenlalio.android.R;

import binding.DayCellBinding;
import binding.PreviewCardBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.fragment_social_calendar_day_item) {
            return new DayCellBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.fragment_social_calendar_post_item) {
            return new PreviewCardBinding(bindingComponent, view);
        }
        return null;
    }
}
