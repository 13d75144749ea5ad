/*
 * Base for a data binding whose root is a LinearLayout, kept in the root field, with a
 * CalendarRepository held in the data field and applied by the subclass's setItem.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.social.CalendarRepository;

public abstract class AbstractLinearBinding extends ViewDataBinding {

    public final LinearLayout root;
    public CalendarRepository data;
    public static final int NONE = 0;

    public AbstractLinearBinding(Object bindingComponent, View root, LinearLayout rootView) {
        super(root, bindingComponent);
        this.root = rootView;
    }

    public abstract void setItem(CalendarRepository item);
}
