/*
 * Shows a full-screen lockout only while the session config is pro-only and the user is not pro.
 * onCreate finishes at once otherwise, and a weakly held receiver for
 * "com.fenlalio.android.userUpdate" finishes the screen once that condition stops holding. onStart
 * shows a lockout dialog when none is attached, onResume refreshes the session, and back presses
 * send the whole task to the background instead of leaving.
 */
package com.fenlalio.android.activities;

import app.designs.SessionManager;
import app.state.AppState;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.widget.ImageView;

import com.fenlalio.android.R;

import app.events.EventCenter;
import app.listeners.BaseActivity;
import core.shared.app.screens.LockoutClickListener;
import core.shared.app.ui.ScreenMetrics;
import app.dialog.AlertBuilder;

import java.lang.ref.WeakReference;

public class ProOnlyLockoutActivity extends BaseActivity {
    /**
     * Holds the activity only through a weak reference, so a pending broadcast does not keep a
     * destroyed activity alive.
     */
    public final LockoutReceiver userUpdateReceiver = new LockoutReceiver(this);

    private static final String LOCKOUT_DIALOG_TAG = "proOnlyLockoutDialog";

    @Override
    public void onBackPressed() {
        // Backgrounds the whole task instead of finishing, so going back cannot dismiss the
        // lockout.
        moveTaskToBack(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SessionManager userSession = SessionManager.getInstance();

        // only stay open while the account is locked to pro users
        if (!(userSession.config.proOnly && !userSession.isProUser())) {
            finish();
            return;
        }

        // Registered only once the lockout is known to apply.
        EventCenter.registerReceiver(userUpdateReceiver, "com.fenlalio.android.userUpdate");

        setContentView(R.layout.activity_pro_only_lockout);

        Display display = getWindowManager().getDefaultDisplay();
        float displayHeight = ScreenMetrics.getDisplayHeight(display);
        float displayWidth = ScreenMetrics.getDisplayWidth(display);
        Bitmap bgImage = BitmapFactory.decodeResource(getResources(), R.drawable.pro_only_lockout_background);
        // Height that keeps the image's aspect ratio at full display width; for example, a
        // 1000x2000 bitmap on a 1080-wide display gives 1.08 × 2000 = 2160.
        float scaledBgHeight = (displayWidth / bgImage.getWidth()) * bgImage.getHeight();

        ImageView backgroundImageView = findViewById(R.id.pro_only_lockout_background);
        Bitmap scaledBgImage = Bitmap.createScaledBitmap(bgImage, (int) displayWidth, (int) scaledBgHeight, true);
        // Crops from the top to the display height, or keeps the whole scaled height when the
        // image is shorter; for example, 2160 scaled pixels on a 1920-tall display keeps the top
        // 1920.
        Bitmap croppedBgImage = Bitmap.createBitmap(scaledBgImage, 0, 0, (int) displayWidth, (int) ((displayHeight > scaledBgImage.getHeight()) ? scaledBgImage.getHeight() : displayHeight));
        backgroundImageView.setImageDrawable(new BitmapDrawable(getResources(), croppedBgImage));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventCenter.unregisterReceiver(userUpdateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the session on every resume; a "com.fenlalio.android.userUpdate" broadcast then
        // re-checks the lockout.
        SessionManager.getInstance().refresh();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog and its analytics event appear only while the dialog is not already shown;
        // onStart runs on each return to the foreground.
        if (getSupportFragmentManager().findFragmentByTag(LOCKOUT_DIALOG_TAG) == null) {
            AppState.instance.getPostModel().logEventToAllSdks("proOnlyLockoutMessageShown");

            boolean cancelable = true;
            AlertBuilder dialogBuilder = new AlertBuilder(getApplicationContext());
            dialogBuilder.setTitle(R.string.pro_only_lockout_dialog_title);
            dialogBuilder.setMessage(R.string.pro_only_lockout_dialog_message);
            dialogBuilder.setConfirmText(R.string.pro_only_lockout_dialog_button_text);
            dialogBuilder.cancelable = cancelable;
            dialogBuilder.listener = new LockoutClickListener(this, new WeakReference<>(this));

            dialogBuilder.build().show(getSupportFragmentManager(), LOCKOUT_DIALOG_TAG);
        }
    }

    public static class LockoutReceiver extends BroadcastReceiver {
        public WeakReference<ProOnlyLockoutActivity> activityRef;

        public LockoutReceiver(ProOnlyLockoutActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ProOnlyLockoutActivity activity = activityRef.get();
            // Ignores broadcasts once the activity has been collected or is already finishing.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            SessionManager userSession = SessionManager.getInstance();
            // Same condition as in onCreate: finishes once the config is no longer pro-only or the
            // user has become pro.
            if (!(userSession.config.proOnly && !userSession.isProUser())) {
                activity.finish();
            }
        }
    }
}
