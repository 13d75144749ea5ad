package com.fenlalio.android.activities;

/**
 * Watcher that handles editing the Remix name field of the Brand Slide editor. The value is
 * synced with the web view model for the field.
 */

public final class RemixNameSaver extends BrandSlideActivity.InputChangeWatcher {

    public final BrandSlideActivity activity;

    /**
     * @param ac -- the current Activity instance
     */
    public RemixNameSaver(BrandSlideActivity ac) {
        this.activity = ac;
    }

    /**
     * Copies the tagline input into tagline on every change, then asks the web view to update
     * its remix input data.
     */
    @Override
    public final void onInputChanged() {
        activity.businessModel.tagline = activity.taglineInput.getText().toString();
        activity.htmlBridge.runScript("updateRemixInputData( %s, %s, %s, false, \"editor\" );");
    }
}
