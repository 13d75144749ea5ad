package com.fenlalio.android.activities;

/**
 * Watcher that handles editing the Remix description field of the Brand Slide editor. The value is
 * synced with the web view model for the field.
 */

public final class RemixDescriptionSaver extends BrandSlideActivity.InputChangeWatcher {

    public final BrandSlideActivity activity;

    /**
     * @param ac -- the current Activity instance
     */
    public RemixDescriptionSaver(BrandSlideActivity ac) {
        this.activity = ac;
    }

    /**
     * Copies the contact input into contact on every change, then asks the web view to
     * update its remix input data.
     */
    @Override
    public final void onInputChanged() {
        activity.businessModel.contact = activity.contactInput.getText().toString();
        activity.htmlBridge.runScript("updateRemixInputData( %s, %s, %s, false, \"editor\" );");
    }
}
