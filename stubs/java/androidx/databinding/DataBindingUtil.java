// Stand-in for androidx.databinding.DataBindingUtil (the data-binding runtime AARs are not served by Maven Central).
// Only inflate: inflates a layout and returns its binding through the generated DataBinderMapperImpl.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class DataBindingUtil {
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        T binding = ViewDataBinding.inflateInternal(inflater, layoutId, parent);
        if (attachToParent && parent != null) {
            parent.addView(binding.getRoot());
        }
        return binding;
    }
}
