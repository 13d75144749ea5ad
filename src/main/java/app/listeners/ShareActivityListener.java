/*
 * Adapts a ShareActivity to the ShareHost interface by holding it in a final field.
 */
package app.listeners;

import app.social.ShareAccountsAction;
import com.fenlalio.android.activities.ShareActivity;

public final class ShareActivityListener implements ShareAccountsAction.ShareHost {
   public final ShareActivity activity;

   public ShareActivityListener(ShareActivity activity) {
      this.activity = activity;
   }
}
