/*
 * Toolbar menu handler for the text-only design input that saves only for items in group 0 and
 * does nothing for items in other groups.
 */
package app.listeners;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.fenlalio.android.activities.DesignTextOnlyInputActivity;

public final class DesignTextOnlyMenuListener implements Toolbar.OnMenuItemClickListener {
    private final DesignTextOnlyInputActivity activity;

    public DesignTextOnlyMenuListener(DesignTextOnlyInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        item.getGroupId();
        if (item.getGroupId() == 0) {
            this.activity.saveAndFinish();
        }

        // Returning true marks every menu item click as handled, whatever its group.
        return true;
    }
}
