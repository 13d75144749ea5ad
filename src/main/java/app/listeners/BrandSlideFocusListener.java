/*
 * Toggles the brand slide magnifier when a view receives focus and the activity reports it is
 * magnified. Focus loss, and focus gained while unmagnified, are both ignored.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.BrandSlideActivity;

public final class BrandSlideFocusListener implements View.OnFocusChangeListener {
    private final BrandSlideActivity activity;

    public BrandSlideFocusListener(BrandSlideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean gainedFocus) {
        boolean toggle;
        toggle = gainedFocus && this.activity.isMagnified;
        if (!toggle) {
            return;
        }
        this.activity.toggleMagnifier();
    }
}
