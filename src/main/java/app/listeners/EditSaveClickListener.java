/*
 * Click listener that restores the editor toolbar's normal navigation and hides the end card,
 * leaving the editing screen open.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.EditActivity;

public final class EditSaveClickListener implements View.OnClickListener {
    public final EditActivity activity;

    public EditSaveClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.resetToolbarNavigation();
        this.activity.hideEndCard();
    }
}
