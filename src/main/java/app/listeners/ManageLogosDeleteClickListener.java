/*
 * Forwards a click to the logo manager's delete-selected handler, passing the clicked view through
 * so the handler gets the same view the user tapped.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.ManageLogosActivity;

public final class ManageLogosDeleteClickListener implements View.OnClickListener {
    public final ManageLogosActivity activity;

    public ManageLogosDeleteClickListener(ManageLogosActivity manageLogosActivity) {
        this.activity = manageLogosActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onDeleteSelectedLogosClicked(view);
    }
}
