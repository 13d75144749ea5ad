/*
 * YouTube account entry that supplies YouTube names and icons. Disconnecting takes two steps: a
 * confirmation dialog, then a POST to the server's client_youtube_disconnect endpoint. The POST's
 * result updates selection and notifies the listener.
 */
package app.social;

import android.webkit.ValueCallback;

import com.fenlalio.android.R;

import app.analytics.ApiUrlBuilder;
import app.auth.FacebookAuthHelper;
import app.auth.FacebookLinkTask;
import app.callback2.PostActionListener;
import app.callback2.ResultCallback;
import app.designs.SessionManager;
import app.engagement.AccountInfo;
import app.ripl.helpers.AppHelpers;
import com.google.gson.JsonObject;

public class YouTubeNetworkBase extends SocialNetworkAccount {
   public YouTubeNetworkBase(JsonObject accountJson) {
      super(accountJson);
   }

   @Override
   public final void disconnect(final PostActionListener listener) {
      // The callback's value is ignored; being invoked is enough to start requestDisconnect.
      SocialNetworkAccount.showDisconnectDialog(listener.getActivity(), R.string.youtube_disconnect_dialog_title, new ValueCallback() {
         @Override
         public final void onReceiveValue(Object value) {
            YouTubeNetworkBase.this.requestDisconnect(listener);
         }
      });
   }

   @Override
   public final void requestDisconnect(final PostActionListener listener) {
      FacebookAuthHelper request = new FacebookLinkTask();
      String networkId = this.getNetworkId();
      ResultCallback callback = new ResultCallback() {
         @Override
         public final void onResult(Exception error, Object result) {
            AccountInfo account = (AccountInfo)result;
            if(error == null) {
               // Clears draft selection and connectPending before telling the listener.
               YouTubeNetworkBase.this.resetPendingState();
               listener.onAccountStateChanged(account, true);
            } else {
               error.getMessage();
               // A failure is reported with no account.
               listener.onAccountStateChanged((AccountInfo)null, false);
            }

         }
      };
      // The body is empty because the parameters travel in the query string.
      JsonObject body = new JsonObject();
      String host;
      if(AppHelpers.isStaging()) {
         host = "api-staging.example";
      } else {
         host = "api.example";
      }

      AccountInfo business = SessionManager.getInstance().currentBusiness;
      // The path uses the current business's userId. The query carries auth, social_account_id set
      // to this account's network id, the common params and asynch=0.
      request.post(String.format("%s://%s/users/%s/client_youtube_disconnect?%s&%s=%s&%s&%s=%s", "https", host, business.userId, ApiUrlBuilder.authQuery(business), "social_account_id", networkId, ApiUrlBuilder.commonQueryParams(), "asynch", "0"), body, callback);
   }

   @Override
   public final String getDisplayName() {
      // Linked entries show the account name, and unlinked ones show "YouTube".
      if(this.hasAccount()) {
         return this.getAccountName();
      }

      return "YouTube";
   }

   @Override
   public final String getNetworkKey() {
      return "YouTube";
   }

   @Override
   public final int getShareIconResId() {
      return R.drawable.youtube_social_icon_rebranded;
   }

   @Override
   public final String getNetworkLabel() {
      return "YouTube";
   }

   @Override
   public final int getTinyIconResId() {
      return R.drawable.youtube_tiny_icon;
   }
}
