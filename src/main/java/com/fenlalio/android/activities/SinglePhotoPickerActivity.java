/*
 * Narrows the media picker to choosing one photo and returning its URL to the caller. Video,
 * multiple selection and selection state are switched off, and the save button is hidden. Both a
 * validated URL and a tapped tile end in returnPhotoUrl, which sets RESULT_OK with a "photo_url"
 * extra and finishes the activity.
 */
package com.fenlalio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.HeaderTextView;
import com.fenlalio.android.views.WaitToInteractView;

import app.ui.MediaPickerDeviceFragment;

import app.designs.SessionManager;

public class SinglePhotoPickerActivity extends MediaPickerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.hideSaveButton();

        this.waitView = (WaitToInteractView) findViewById(R.id.wait_view);
    }

    @Override
    public final boolean canPickVideo() {
        return false;
    }

    @Override
    public final boolean allowsMultipleSelection() {
        return false;
    }

    @Override
    public final int getMediaPosition(String mediaHandle, boolean isStock) {
        // With no stored selection, every item reports position 0.
        return 0;
    }

    @Override
    public final Intent createImportIntent() {
        // Asks for any image MIME type through GET_CONTENT, wrapped in a chooser whose title comes
        // from resources.
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        return Intent.createChooser(intent, this.getResources().getString(R.string.input_activity_import_photos_chooser));
    }

    @Override
    public final boolean isMediaSelected(String mediaHandle, boolean isStock) {
        return false;
    }

    @Override
    public final void validateMediaAsync(String mediaUrl) {
        // photo urls are returned directly
        returnPhotoUrl(mediaUrl);
    }

    @Override
    public final boolean selectMedia(String mediaHandle, String mediaUrl, boolean isStock) {
        String photoUrl = mediaUrl;

        // Stock images and brand logos keep the URL they came with; other picks are resolved from
        // their handle through resolveMediaId.
        if (!MediaPickerActivity.isStockOrBrandLogo(mediaUrl)) {
            photoUrl = resolveMediaId(mediaHandle, isStock);
        }

        returnPhotoUrl(photoUrl);

        // Returns false even though the result is already set and the activity is finishing.
        return false;
    }

    @Override
    public void updateSelectionTitle() {

        HeaderTextView selectTitleView = (HeaderTextView) findViewById(R.id.choose_media_title);
        selectTitleView.setText(R.string.single_photo_activity_title);
    }

    public void returnPhotoUrl(String url) {

        Intent intent = new Intent();
        intent.putExtra("photo_url", url);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void hideSaveButton() {

        final View saveButton = findViewById(R.id.save_button);
        saveButton.setVisibility(View.GONE);
    }

    @Override
    public void showTabFragment() {
        super.showTabFragment();
    }

    @Override
    public void onManageLogosTapped(View v) {
        // no op
    }

    @Override
    public final void showDefaultTab() {
        // A current business profile with a logo opens on the logo switcher tip; otherwise the
        // device media tab is shown. The profile lookup runs twice.
        if (SessionManager.getInstance().findCurrentBusinessProfile() != null
                && SessionManager.getInstance().findCurrentBusinessProfile().hasLogo) {
            this.showLogoSwitcherTip();
        } else {
            switchTab(MediaPickerDeviceFragment.class);
        }
    }

}
