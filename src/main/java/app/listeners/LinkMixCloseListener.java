/*
 * Close button for the link form: it sets result code 1, logs the close event to every analytics
 * SDK, and then finishes.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.LinkMixFormActivity;

import app.state.AppState;

public final class LinkMixCloseListener implements View.OnClickListener {
   private final LinkMixFormActivity activity;

   public LinkMixCloseListener(LinkMixFormActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      // The result is set before finish so that the calling screen receives it.
      this.activity.setResult(1);
      AppState.instance.getPostModel().logEventToAllSdks("userClickedCloseAddLinkView");
      this.activity.finish();
   }
}
