/*
 * Base for a data binding whose root is a material card and whose bound value is a SelectionState,
 * kept in the data field and applied through the subclass's setItem.
 */
package binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import app.social.SelectionState;

public abstract class AbstractCardBinding extends ViewDataBinding {

    public final MaterialCardView cardView;
    public SelectionState data;
    public static final int NONE = 0;

    public AbstractCardBinding(Object bindingComponent, View root, MaterialCardView cardView) {
        super(root, bindingComponent);
        this.cardView = cardView;
    }

    public abstract void setItem(SelectionState item);
}
