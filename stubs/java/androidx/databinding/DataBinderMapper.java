// Stand-in for androidx.databinding.DataBinderMapper (data-binding runtime not served by Maven Central): finds the
// binding class of an inflated layout. The build's generated androidx.databinding.DataBinderMapperImpl supplies it.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
