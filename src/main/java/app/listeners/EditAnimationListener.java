/*
 * When an animation ends, schedules an EditRefreshRunnable for the edit screen 4000 ms later;
 * start and repeat events do nothing.
 */
package app.listeners;

import android.os.Handler;
import android.view.animation.Animation;

import com.fenlalio.android.activities.EditActivity;

public final class EditAnimationListener implements Animation.AnimationListener {
    public final EditActivity activity;

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    public EditAnimationListener(EditActivity editActivity) {
        this.activity = editActivity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        EditActivity editActivity = this.activity;
        // The no-argument Handler uses the calling thread's Looper, and it is kept in
        // coachmarkOneTimer so the activity holds the handler that carries the pending task.
        Handler handler = new Handler();
        editActivity.coachmarkOneTimer = handler;
        handler.postDelayed(new EditRefreshRunnable(editActivity), 4000);
    }
}
