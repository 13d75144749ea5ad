/*
 * Base for a data binding with no extra view fields that binds a UserInfo through the item field
 * and setItem.
 */
package binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.engagement.UserInfo;

public abstract class AbstractTitleBinding extends ViewDataBinding {

    public UserInfo item;
    public static final int NONE = 0;

    public AbstractTitleBinding(Object bindingComponent, View root) {
        super(root, bindingComponent);
    }

    public abstract void setItem(UserInfo item);
}
