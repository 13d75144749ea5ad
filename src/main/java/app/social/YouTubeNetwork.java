/*
 * YouTube entry that cannot connect directly. Finishing a connect reruns onConnectTapped with a
 * YouTubeConnectCallback, so a success also broadcasts an accounts-changed event.
 */
package app.social;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import com.fenlalio.android.google.YouTubeAuthenticateWebviewActivity;

import app.callback2.PostActionListener;
import app.engagement.AccountInfo;
import app.state.AppState;

public final class YouTubeNetwork extends YouTubeNetworkBase {
   public YouTubeNetwork() {
      super(null);
   }

   @Override
   public final boolean canConnect() {
      return false;
   }

   @Override
   public final void finishConnect(PostActionListener listener) {
      // Unlike the base version, this sets no draft selection or connectPending.
      this.onConnectTapped(new YouTubeConnectCallback(listener));
   }

   @Override
   public final void onConnectTapped(PostActionListener listener) {
      AppState.instance.getPostModel().logEventToAllSdks("youTubeConnectTapped");
      if(this.hasAccount()) {
         // Already linked, so it reports success with no account.
         listener.onAccountSourceChanged((AccountInfo)null, (String)null, true);
      } else {
         // the activity hands the login result back to this listener
         listener.getActivity().youtubeConnector.host = listener;
         ComponentActivity activity = listener.getActivity();
         // 9001 must match the request code checked where the activity result is handled.
         activity.startActivityForResult(new Intent(activity, YouTubeAuthenticateWebviewActivity.class), 9001);
      }
   }
}
