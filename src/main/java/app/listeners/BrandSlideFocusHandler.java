/*
 * Focus listener for the brand slide screen that calls toggleMagnifier when a view gains focus
 * while isMagnified is set. Losing focus, or gaining it while not magnified, does nothing.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.BrandSlideActivity;

public final class BrandSlideFocusHandler implements View.OnFocusChangeListener {
   private final BrandSlideActivity activity;

   public BrandSlideFocusHandler(BrandSlideActivity activity) {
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
