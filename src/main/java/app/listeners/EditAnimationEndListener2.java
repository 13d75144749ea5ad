package app.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.fenlalio.android.activities.EditActivity;

public final class EditAnimationEndListener2 extends AnimatorListenerAdapter {
    public final EditActivity activity;

    public EditAnimationEndListener2(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Released and rebuilt; initWebViewBridge must assign the field again, since start() is
        // called on it below.
        this.activity.webViewBridge.release();
        this.activity.webViewBridge = null;
        this.activity.initWebViewBridge();
        // The template view is reset before the new bridge starts.
        this.activity.mainTemplateView.reset();
        this.activity.webViewBridge.start();
        this.activity.refreshPreviewTray();
        this.activity.animateLayoutForControls();
    }
}
