/*
 * Runs when the editor's web view finishes loading a template: it marks the template loaded,
 * reloads the design when the animation style is "animated", then refreshes the preview tray and
 * notifies the activity.
 */
package app.listeners;

import com.fenlalio.android.activities.EditActivity;
import com.fenlalio.android.controls.RiplWebView;

public final class EditWebViewCallback2 implements RiplWebView.OnLoadListener {
   public final EditActivity activity;

   public EditWebViewCallback2(EditActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onLoad() {
      EditActivity activity = this.activity;
      activity.templateLoaded = true;
      if("animated".equals(activity.getMixModel().animationStyle)) {
         this.activity.webViewBridge.reloadDesign(Boolean.TRUE);
      }

      // Runs after the page has loaded, with templateLoaded already set.
      this.activity.refreshPreviewTray();
      this.activity.onTemplateLoaded();
   }
}
