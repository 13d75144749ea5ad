package core.shared.app.screens;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import app.dialog.SingleButtonDialog;
import app.state.AppState;

/**
 * The pro-only lock-out dialog's Upgrade button: offers the plans while the screen is still there.
 * Dismissing leaves the screen locked.
 */
public final class LockoutClickListener implements SingleButtonDialog.ActionListener {
    public final Activity activity;
    public final WeakReference<? extends Activity> activityRef;

    public LockoutClickListener(Activity activity, WeakReference<? extends Activity> activityRef) {
        this.activity = activity;
        this.activityRef = activityRef;
    }

    @Override
    public void onConfirm() {
        Activity shown = activityRef.get();
        if (shown != null && !shown.isFinishing()) {
            AppState.instance.getTemplateModel().showUpsell((FragmentActivity) shown, "proOnlyLockout");
        }
    }

    @Override
    public void onCancel() {
    }
}
