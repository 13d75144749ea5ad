/*
 * Wraps a weak reference given by the caller; BrandSlideActivity passes itself here when saving.
 */
package com.fenlalio.android.activities;

import java.lang.ref.WeakReference;

public final class ActivityRefCallback implements BrandSlideActivity.ActivityCallback {

    public final WeakReference reference;

    public ActivityRefCallback(WeakReference reference) {
        this.reference = reference;
    }
}
