/*
 * Waits for an animation to finish, then schedules the edit screen's second coachmark to be
 * dismissed 4000 ms later; start and repeat events are ignored.
 */
package app.listeners;

import android.os.Handler;
import android.view.animation.Animation;

import com.fenlalio.android.activities.EditActivity;

public final class EditAnimationEndListener implements Animation.AnimationListener {
    public final EditActivity activity;

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    public EditAnimationEndListener(EditActivity editActivity) {
        this.activity = editActivity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        EditActivity editActivity = this.activity;
        // new Handler() binds to the current thread's Looper. It is stored in coachmarkTwoTimer,
        // so the pending dismissal can be reached through the activity.
        Handler handler = new Handler();
        editActivity.coachmarkTwoTimer = handler;
        handler.postDelayed(new EditActivityRunnable(editActivity), 4000);
    }
}
