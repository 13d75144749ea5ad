/*
 * Binds a UserInfo to a row layout and shows the user's email, or an empty value, in a label.
 * setItem stores the item and raises flag bit 1, and invalidateAll raises bit 2; both then ask for
 * a rebind. executeBindings takes and clears the flags under the object lock and sets the label
 * only if either bit was set, so several calls before the rebind still cost a single pass.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenlalio.android.R;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.engagement.UserInfo;

public final class CheckboxItemBinding extends AbstractTitleBinding {

    public final TextView labelView;
    /**
     * Starts with every bit set so the first pass counts as changed; the constructor then replaces
     * it with bit 2 through invalidateAll.
     */
    public long dirtyFlags = -1;
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.checkbox, 2);
    }

    public CheckboxItemBinding(DataBindingComponent bindingComponent, View view) {
        // Collects three views: slot 0 is the root LinearLayout, slot 1 is the label, and slot 2
        // is the view whose id viewIdMap maps to 2.
        this(bindingComponent, view, ViewDataBinding.mapBindings(view, 3, viewIdMap));
    }

    private CheckboxItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view);
        final CheckBox checkBox = (CheckBox) bindings[2];

        ((LinearLayout) bindings[0]).setTag(null);
        this.labelView = (TextView) bindings[1];
        this.labelView.setTag(null);

        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final UserInfo item = this.item;
        String itemEmailOrEmpty = null;
        if ((dirtyFlags & 3L) != 0) {
            if (item != null) {
                itemEmailOrEmpty = item.getEmailOrEmpty();
            }
        }
        if ((dirtyFlags & 3L) != 0) {
            TextViewBindingAdapter.setText(this.labelView, itemEmailOrEmpty);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final void setItem(UserInfo item) {
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        synchronized (this) {
        }
        super.requestRebind();
    }
}
