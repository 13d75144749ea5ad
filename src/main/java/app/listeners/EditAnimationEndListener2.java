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
        // Released and rebuilt; initWebViewBridge must assign the field again, since loadDesign() is
        // called on it below.
        this.activity.webViewBridge.destroy();
        this.activity.webViewBridge = null;
        this.activity.initWebViewBridge();
        // The template view takes the new aspect ratio before the new bridge loads the design.
        this.activity.mainTemplateView.updateAspectRatio();
        this.activity.webViewBridge.loadDesign();
        this.activity.refreshPreviewTray();
        this.activity.animateLayoutForControls();
    }
}
