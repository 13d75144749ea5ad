/*
 * Logo picker built on the single-photo picker. It reads its launch extras before the base
 * onCreate runs, and shows the manage-logos button only to pro users on the MediaPickerFragment
 * tab. A picked image is first saved as a PNG under photos/ by a background UriImageSaveTask. A
 * ValueCallback handed to LogoUploadCallback then decides the outcome. Code 0 passes the original
 * URL to the base class, and any other code posts WatermarkPickerRunnable and finishes. The busy
 * indicator is toggled by posting WatermarkVisibilityRunnable to the main looper.
 */
package com.fenlalio.android.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;

import app.analytics.FileUtils;
import app.billing.LogoUploadCallback;
import app.billing.WatermarkPickerState;
import app.designs.SessionManager;
import app.events.EventCenter;
import app.listeners.WatermarkVisibilityRunnable;
import app.publish.ImageProcessor;
import app.publish.UriImageSaveTask;
import app.state.AppState;
import app.ui.MediaPickerFragment;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.HeaderTextView;

import java.io.File;
import java.util.UUID;

/**
 * Image picker that handles picking watermark/logo images.
 */

public class WatermarkPickerActivity extends SinglePhotoPickerActivity {

    public String sourceActivity;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Read before calling super.onCreate, so the base setup already sees restored set from
        // skipRestoreMixModel.
        Intent intent = getIntent();
        restored = intent.getBooleanExtra("skipRestoreMixModel", false);
        sourceActivity = intent.getStringExtra("watermarkPickerSourceActivity");

        super.onCreate(savedInstanceState);

        // Hide the manage logos button
        Button manageLogosButton = (Button) findViewById(R.id.media_picker_manage_logos_button);
        // The button may be absent from the layout. hideSaveButton later applies the pro and tab
        // rule to it.
        if (manageLogosButton != null) {
            manageLogosButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onManageLogosTapped(View view) {
        Intent manageLogosIntent = new Intent(this, ManageLogosActivity.class);
        // The result comes back with request code 367211.
        startActivityForResult(manageLogosIntent, 367211);
    }

    @Override
    public final void showTabFragment() {
        super.showTabFragment();
        // Re-applies the manage-logos visibility rule each time a tab is shown.
        hideSaveButton();
    }

    @Override
    public final void updateSelectionTitle() {
        HeaderTextView headerView = (HeaderTextView)findViewById(R.id.choose_media_title);
        headerView.setText(R.string.choose_logo_activity_title);
    }

    /**
     * Copies the picked image to a PNG with a UUID name under photos/ before continuing. The
     * indicator shows until the callback hides it with GONE.
     */
    @Override
    public final void returnPhotoUrl(final String photoUrl) {
        // Posted through a main-looper Handler, so the indicator changes on the UI thread
        // whichever thread calls this.
        new Handler(Looper.getMainLooper()).post(new WatermarkVisibilityRunnable(this, View.VISIBLE));

        // Save the picked image to a local PNG file before handing it on
        final Uri uri = Uri.parse(photoUrl);
        // May be invoked off the UI thread. Indicator changes are posted to the main looper, while
        // finish is called directly.
        final ValueCallback<Integer> callback = new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer resultCode) {
                new Handler(Looper.getMainLooper()).post(new WatermarkVisibilityRunnable(WatermarkPickerActivity.this, View.GONE));
                // On success the base class gets the original photoUrl, not the local PNG path.
                if (resultCode == 0) {
                    WatermarkPickerActivity.super.returnPhotoUrl(photoUrl);
                }
                else {
                    new Handler(Looper.getMainLooper()).post(new WatermarkPickerRunnable(WatermarkPickerActivity.this, resultCode));
                    WatermarkPickerActivity.this.finish();
                }
            }
        };

        WatermarkPickerState state = new WatermarkPickerState();
        state.sourceActivity = this.sourceActivity;

        // A random UUID name means each pick writes a new file, never overwriting an earlier one.
        String fileId = UUID.randomUUID().toString();

        new FileUtils();
        Context context = AppState.instance.appContext;
        String filesDirPath = FileUtils.getFilesDirPath(context);
        String imagesDirPath = filesDirPath + "photos/";
        File imagesDirFile = new File(imagesDirPath);
        // Creates photos/ and any missing parents before the save task writes into it.
        if (!imagesDirFile.exists()) {
            imagesDirFile.mkdirs();
        }
        String localFilePath = imagesDirPath + fileId + ".png";

        ImageProcessor processor = new ImageProcessor();
        // The task writes the image at uri to localFilePath as PNG. LogoUploadCallback receives
        // the state, that path and the result callback.
        Runnable saveRunner = new UriImageSaveTask(processor, uri, localFilePath, Bitmap.CompressFormat.PNG, new LogoUploadCallback(state, localFilePath, callback));
        AsyncTask.execute(saveRunner);
    }

    @Override
    public final void hideSaveButton() {
        super.hideSaveButton();

        // Hide the manage logos button unless we're in the MediaPickerFragment tab for a pro user.
        Button manageLogosButton = (Button) findViewById(R.id.media_picker_manage_logos_button);

        boolean isProUser = SessionManager.getInstance().isPro();
        // A null tab class fails this test, so the button stays hidden until a tab is shown.
        boolean isMediaPickerTab = currentTabClass != null && currentTabClass == MediaPickerFragment.class;
        if (isProUser && isMediaPickerTab) {
            manageLogosButton.setVisibility(View.VISIBLE);
        }
        else {
            manageLogosButton.setVisibility(View.GONE);
        }
    }

    /**
     * A logo that could not be saved or uploaded (any code but 0) ends the logo change, so the
     * editor stops waiting for it.
     */
    public final void applyWatermark(Integer resultCode) {
        // The same event is broadcast for any result code, since the event carries no code.
        EventCenter.broadcast("com.fenlalio.android.cancelWatermarkManipulatedEvent");
    }
}
