/*
 * Marks the preview animation as running by setting the activity's isClosing to true when it
 * starts and false when it ends.
 */
package app.listeners;

import android.animation.Animator;

import com.fenlalio.android.activities.TemplatePreviewActivity;

public final class TemplatePreviewAnimationListener implements Animator.AnimatorListener {
    public final TemplatePreviewActivity activity;

    public TemplatePreviewAnimationListener(TemplatePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        activity.isClosing = true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        activity.isClosing = false;
    }

    /**
     * A cancelled animation still receives onAnimationEnd from Animator, so isClosing is reset
     * there and nothing is needed here.
     */
    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
