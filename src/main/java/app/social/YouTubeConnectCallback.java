/*
 * Wraps another PostActionListener for the YouTube connect flow. On success it broadcasts that
 * accounts changed before forwarding. On failure it shows the error toast and forwards with no
 * account.
 */
package app.social;

import app.callback2.PostActionListener;
import app.engagement.AccountInfo;
import app.events.EventCenter;
import app.listeners.BaseSocialConnectActivity;

public final class YouTubeConnectCallback implements PostActionListener {
   public final PostActionListener delegate;

   public YouTubeConnectCallback(PostActionListener delegate) {
      this.delegate = delegate;
   }

   @Override
   public final BaseSocialConnectActivity getActivity() {
      return this.delegate.getActivity();
   }

   @Override
   public final void onAccountSourceChanged(AccountInfo account, String error, boolean success) {
      if(success) {
         EventCenter.broadcast("socialNetworkAccountsChanged");
         // Forwards success with the error cleared.
         this.delegate.onAccountSourceChanged(account, (String)null, true);
      } else {
         SocialNetworkAccount.showError(error);
         this.delegate.onAccountSourceChanged((AccountInfo)null, error, false);
      }

   }

   @Override
   public final void onAccountStateChanged(AccountInfo account, boolean success) {
   }
}
