/*
 * Twitter entry that cannot connect directly. Tapping it reports success at once when already
 * linked. Otherwise it opens the Twitter sign-in web activity and routes the result through the
 * activity's twitterConnector.
 */
package app.social;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import app.callback2.PostActionListener;
import app.engagement.AccountInfo;
import app.state.AppState;
import com.fenlalio.android.twitter.TwitterAuthenticateWebviewActivity;

public final class TwitterNetwork extends TwitterConnector {
   public TwitterNetwork() {
      super(null);
   }

   @Override
   public final boolean canConnect() {
      return false;
   }

   @Override
   public final void onConnectTapped(PostActionListener listener) {
      AppState.instance.getPostModel().logEventToAllSdks("twitterConnectTapped");
      if(this.hasAccount()) {
         listener.onAccountSourceChanged((AccountInfo)null, (String)null, true);
      } else {
         // the activity hands the login result back to this listener
         listener.getActivity().twitterConnector.host = listener;
         ComponentActivity activity = listener.getActivity();
         // 123112 is the request code that the activity's result handling must match.
         activity.startActivityForResult(new Intent(activity, TwitterAuthenticateWebviewActivity.class), 123112);
      }
   }
}
