/*
 * Dismisses the edit screen's second coachmark when run; EditAnimationEndListener posts it four
 * seconds after an animation ends.
 */
package app.listeners;

import com.fenlalio.android.activities.EditActivity;

public final class EditActivityRunnable implements Runnable {
    public final EditActivity activity;

    public EditActivityRunnable(EditActivity editActivity) {
        this.activity = editActivity;
    }

    @Override
    public final void run() {
        EditActivity editActivity = this.activity;
        editActivity.dismissCoachmarkTwo();
    }
}
