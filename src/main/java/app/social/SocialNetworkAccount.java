/*
 * Base for one social network entry in the sharing list, wrapping an account JSON where null means
 * nothing is linked. Subclasses override the network key, label, icons and connect or disconnect
 * steps. The base supplies action labels plus selection and connect bookkeeping. Selection lives
 * in the current post draft, AppState.mixState, when one exists, and otherwise in the
 * connectPending flag.
 */
package app.social;

import android.webkit.ValueCallback;
import android.widget.Toast;

import com.fenlalio.android.R;

import app.accounts.SocialAccounts;
import app.analytics.JsonUtils;
import app.callback2.PostActionListener;
import app.designs.SessionManager;
import app.engagement.AccountInfo;
import app.dialog.TwoButtonDialog;
import app.facebook.PagePermissions;
import com.facebook.AccessToken;
import app.listeners.BaseSocialConnectActivity;
import app.editor.PostDraft;
import app.state.AppState;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public abstract class SocialNetworkAccount {
   /**
    * Stands in for draft selection when no PostDraft exists; see isSelected.
    */
   public boolean connectPending;
   public boolean expired;
   public JsonObject accountJson;

   public SocialNetworkAccount() {
   }

   /**
    * Shows a confirm dialog titled from titleResId, with body and button texts taken from shared
    * resources. The callback is handed to the dialog's DialogCallbackListener.
    */
   public static void showDisconnectDialog(BaseSocialConnectActivity activity, int titleResId, ValueCallback callback) {
      TwoButtonDialog dialog = new TwoButtonDialog();
      String title = activity.getResources().getString(titleResId);
      String confirmText = activity.getResources().getString(R.string.account_already_connected_confirm_text);
      String declineText = activity.getResources().getString(R.string.account_already_connected_decline_text);
      dialog.setContent(title, activity.getResources().getString(R.string.social_network_disconnect_dialog_text), confirmText, declineText, new DialogCallbackListener(callback));
      dialog.show(activity.getSupportFragmentManager(), (String)null);
   }

   /**
    * A null error shows nothing. Otherwise a long toast shows the error_connecting string followed
    * by the error's text.
    */
   public static void showError(Object error) {
      if(error != null) {
         String message = new StringBuilder().append(AppState.instance.appContext.getResources().getString(R.string.error_connecting)).append(error.toString()).toString();
         Toast.makeText(AppState.instance.displayContext, message, Toast.LENGTH_LONG).show();
      }

   }

   /**
    * A missing field counts as "0", so accounts without it are treated as having a valid token,
    * while a value of "2" returns true.
    */
   public static boolean hasInvalidTokenError(JsonObject account) {
      // any count other than "0" means the stored token was rejected
      return !"0".equals(JsonUtils.optString(account, "invalid_token_error_count", "0"));
   }

   public boolean isAccountLinked() {
      return this.hasAccount();
   }

   /**
    * Requires publishing to be enabled for the session and the token not to be flagged.
    * TwitterNetwork and YouTubeNetwork return false outright.
    */
   public boolean canConnect() {
      return SessionManager.getInstance().isPublishingEnabled() && !this.hasInvalidToken();
   }

   /**
    * Deselects this account in the current draft, if there is one, and clears connectPending
    * either way.
    */
   public void resetPendingState() {
      PostDraft mixState = AppState.instance.mixState;
      if(mixState != null) {
         mixState.setSocialAccountSelected(this.getAccountId(), false);
      }

      this.connectPending = false;
   }

   /**
    * Selects the account in the draft, or sets connectPending when there is no draft. It then
    * reports success to the listener with no account or error.
    */
   public void finishConnect(PostActionListener listener) {
      PostDraft mixState = AppState.instance.mixState;
      if(mixState != null) {
         mixState.setSocialAccountSelected(this.getAccountId(), true);
      } else {
         this.connectPending = true;
      }

      listener.onAccountSourceChanged((AccountInfo)null, (String)null, true);
   }

   /**
    * The checks run in order: refreshing, linked, retryable, then whether a new account can be
    * added, with "Connect" as the fallback.
    */
   public String getActionLabel() {
      if(this.isRefreshing()) {
         return "Refresh";
      }

      if(this.hasAccount()) {
         return "Disconnect";
      }

      if(this.canRetry()) {
         return "Retry";
      }

      SocialAccounts accounts = SessionManager.getInstance().getSocialAccounts();
      String networkKey = this.getNetworkKey();
      boolean canAdd = true;
      // For the FacebookGroup, FacebookPage and default cases, canAdd stays true only when the
      // case breaks early, and every other path sets it false. For "Facebook", canAdd simply
      // follows whether a Facebook user id exists. Example: a FacebookPage entry with granted page
      // permissions and two connectable accounts gets "Add".
      switch(networkKey) {
      case "FacebookGroup":
         if(SessionManager.getInstance().hasFacebookUserId()) {
            ArrayList<String> required = new ArrayList<>(Arrays.asList(new String[]{"public_profile", "publish_to_groups"}));
            AccessToken token = AccessToken.getCurrentAccessToken();
            // every required permission must have been granted to the current token
            boolean granted = token != null;
            // A null token counts as not granted.
            if(token != null) {
               for(String permission : required) {
                  if(!token.getPermissions().contains(permission)) {
                     granted = false;
                     break;
                  }
               }
            }

            // Also needs at least one connectable account for this network.
            if(granted && SocialAccounts.connectable(accounts.getAccountsByNetwork(networkKey)).size() > 0) {
               break;
            }
         }

         canAdd = false;
         break;
      case "FacebookPage":
         if(SessionManager.getInstance().hasFacebookUserId() && (new PagePermissions()).isGranted() && SocialAccounts.connectable(accounts.getAccountsByNetwork(networkKey)).size() > 0) {
            break;
         }

         canAdd = false;
         break;
      case "Facebook":
         canAdd = SessionManager.getInstance().hasFacebookUserId();
         break;
      default:
         if(SocialAccounts.connectable(accounts.getAccountsByNetwork(networkKey)).size() > 0) {
            break;
         }

         canAdd = false;
      }

      if(canAdd) {
         return "Add";
      }

      return "Connect";
   }

   /**
    * Null when unlinked.
    */
   public String getProfileImageUrl() {
      String url;
      if(!this.hasAccount()) {
         url = null;
      } else {
         url = JsonUtils.getString(this.accountJson, "profile_image_url");
      }

      return url;
   }

   public String getDisplayName() {
      return this.getNetworkLabel();
   }

   /**
    * Linked accounts get a default icon and unlinked ones get 0; subclasses such as
    * YouTubeNetworkBase override this.
    */
   public int getShareIconResId() {
      int resId;
      if(this.hasAccount()) {
         resId = R.drawable.share_facebook_icon;
      } else {
         resId = 0;
      }

      return resId;
   }

   public String getNetworkId() {
      return JsonUtils.getString(this.accountJson, "network_id");
   }

   /**
    * Null when unlinked or when the JSON has no "id" member.
    */
   public String getAccountId() {
      String accountId;
      JsonObject account = this.accountJson;
      if(account == null) {
         accountId = null;
      } else {
         JsonElement id = account.get("id");
         if(id == null) {
            accountId = null;
         } else {
            accountId = id.getAsString();
         }
      }

      return accountId;
   }

   public String getNetworkType() {
      return this.getNetworkKey();
   }

   public final String getBusinessId() {
      return JsonUtils.getString(this.accountJson, "user_business_id");
   }

   public final String getAccountName() {
      return JsonUtils.getString(this.accountJson, "name");
   }

   public boolean hasInvalidToken() {
      return hasInvalidTokenError(this.accountJson);
   }

   public boolean hasAccount() {
      return this.accountJson != null;
   }

   /**
    * When a draft exists its selection wins; otherwise the pending-connect flag stands in.
    */
   public boolean isSelected() {
      PostDraft mixState = AppState.instance.mixState;
      if(mixState != null) {
         return mixState.selectedAccountIds.contains(this.getAccountId());
      }

      return this.connectPending;
   }

   public final boolean isFacebookFamily() {
      // Tests membership in a fixed list of six keys, which includes the Instagram keys as well as
      // the Facebook ones.
      return new ArrayList<>(Arrays.asList(new String[]{"Facebook", "FacebookGroup", "FacebookPage", "FacebookPersonal", "Instagram", "FacebookInstagram"})).contains(this.getNetworkKey());
   }

   public SocialNetworkAccount(JsonObject accountJson) {
      this.accountJson = accountJson;
   }

   public void onAccountChanged() {
   }

   /**
    * Only SaveToPhotosAccount instances are hidden.
    */
   public boolean isDisplayable() {
      return !(this instanceof SaveToPhotosAccount);
   }

   public void onConnectTapped(PostActionListener listener) {
      finishConnect(listener); // a connected account is selected at once; connectors sign in first
   }

   public void disconnect(PostActionListener listener) {
   }

   public void requestDisconnect(PostActionListener listener) {
   }

   /**
    * Null here; subclasses supply the key read by the comparators and by getActionLabel.
    */
   public String getNetworkKey() {
      return null;
   }

   public String getNetworkLabel() {
      return null;
   }

   public int getTinyIconResId() {
      return R.drawable.facebook_social_icon_rebranded;
   }

   /**
    * Defaults to false; a subclass returning true makes the action label "Refresh".
    */
   public boolean isRefreshing() {
      return false;
   }

   public boolean canRetry() {
      return false;
   }
}
