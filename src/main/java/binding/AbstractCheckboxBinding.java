/*
 * Base for a data binding that holds a CheckBox view and binds a UserInfo; subclasses store the
 * value in the item field and apply it in setItem.
 */
package binding;

import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.ViewDataBinding;

import app.engagement.UserInfo;

public abstract class AbstractCheckboxBinding extends ViewDataBinding {

    public final CheckBox checkBox;
    public UserInfo item;
    public static final int NONE = 0;

    public AbstractCheckboxBinding(Object bindingComponent, View root, CheckBox checkBox) {
        super(root, bindingComponent);
        this.checkBox = checkBox;
    }

    public abstract void setItem(UserInfo item);
}
