/*
 * Base binding that holds a UserInfo as its choice; subclasses implement setChoice to store it and
 * schedule a rebind.
 */
package binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.engagement.UserInfo;

public abstract class ChoiceBinding extends ViewDataBinding {

    public UserInfo choice;

    public static final int NO_FLAGS = 0;

    public ChoiceBinding(View view, Object bindingComponent) {
        super(view, bindingComponent);
    }
    public abstract void setChoice(UserInfo UserInfo);
}
