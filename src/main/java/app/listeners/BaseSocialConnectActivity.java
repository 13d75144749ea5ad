/*
 * Base activity for screens that connect social network accounts: it owns one connector per
 * network and passes each activity result on to them. The Facebook CallbackManager, created in
 * onCreate, sees every result first and swallows the ones it handles. Any other result reaches the
 * Instagram, YouTube, Twitter, Facebook page, group and share, and LinkedIn connectors in that
 * fixed order. Each connector is handed its own request code and decides for itself whether the
 * result is meant for it, so one result is offered to all of them.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import app.analytics.TwitterConnectHandler;
import app.callback2.PostActionListener;
import app.dialog.AlertBuilder;
import app.events.EventCenter;
import app.facebook.FacebookGroupConnectRequest;
import app.facebook.FacebookPageConnectRequest;
import app.facebook.InstagramConnectRequest;
import app.linkedin.LinkedInConnector;
import app.onboarding.YoutubeHelpListener;
import app.share.InstagramAuthListener;
import app.signin.YouTubeConnectionListener;
import app.social.SocialNetworkAccount;
import app.state.AppState;
import app.designs.SessionManager;
import com.facebook.CallbackManager;
import com.fenlalio.android.R;

import java.util.ArrayList;

public abstract class BaseSocialConnectActivity extends BaseActivity {
   /**
    * Null until onCreate runs, and onActivityResult dereferences it, so no result may arrive
    * before onCreate.
    */
   public CallbackManager activityResultHandler;
   public AlertDialog dialog;
   public ArrayList<SocialNetworkAccount> mediaItems;
   public FacebookPageConnectRequest facebookConnector = new FacebookPageConnectRequest();
   public FacebookGroupConnectRequest pinterestConnector = new FacebookGroupConnectRequest();
   public TwitterConnectHandler twitterConnector = new TwitterConnectHandler();
   public YouTubeConnectionListener youtubeConnector = new YouTubeConnectionListener();
   public InstagramAuthListener instagramConnector = new InstagramAuthListener();
   public InstagramConnectRequest shareConnector = new InstagramConnectRequest();
   public LinkedInConnector linkedinConnector = new LinkedInConnector();

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // A result the Facebook manager claims ends here and is never offered to the other
      // connectors.
      if (this.activityResultHandler.onActivityResult(requestCode, resultCode, data)) {
         return;
      }

      InstagramAuthListener instagram = this.instagramConnector;
      // The connected event is logged before the Instagram handler below runs.
      if (requestCode == 1274 && resultCode == RESULT_OK) {
         instagram.getClass();
         EventCenter.sendWithExtras(new Bundle(), "instagramConnected");
      }

      // Instagram passes NO_SUCCESS_MESSAGE as its success text, where YouTube and LinkedIn pass a
      // completion string; Twitter reuses the same value below.
      PostActionListener instagramHost = instagram.host;
      Integer noSuccessMessage = InstagramAuthListener.NO_SUCCESS_MESSAGE;
      instagram.handleActivityResult(requestCode, resultCode, instagramHost, 1274, noSuccessMessage, R.string.instagram_connect_failed_text);

      YouTubeConnectionListener youtube = this.youtubeConnector;
      // 9001 is also the code the YouTube handler is given below, so the channel alert and that
      // handler react to the same result, with the alert shown first.
      if (requestCode == 9001 && resultCode == RESULT_OK) {
         BaseSocialConnectActivity host = youtube.host.getActivity();
         // The connected account has no YouTube channel linked to it
         if (SessionManager.getInstance().currentBusiness.needsLinkedChannels) {
            AlertBuilder builder = new AlertBuilder(host);
            builder.message = host.getString(R.string.YOUTUBE_CHANNEL_ALERT_MESSAGE_TEXT);
            builder.confirmText = "OK";
            builder.declineText = "Help";
            builder.listener = new YoutubeHelpListener(host);
            builder.build().show(host.getSupportFragmentManager(), null);
            AppState.instance.getPostModel().logEventToAllSdks("youTubeHasNoLinkedChannels");
         }
      }

      youtube.handleActivityResult(requestCode, resultCode, youtube.host, 9001, R.string.youtube_connect_complete_text, R.string.youtube_connect_failed_text);
      TwitterConnectHandler twitter = this.twitterConnector;
      twitter.handleActivityResult(requestCode, resultCode, twitter.host, 123112, noSuccessMessage, R.string.twitter_connect_failed_text);
      // These three connectors receive only the two codes, with no host or message strings.
      this.facebookConnector.onActivityResult(requestCode, resultCode);
      this.pinterestConnector.onActivityResult(requestCode, resultCode);
      this.shareConnector.onActivityResult(requestCode, resultCode);
      LinkedInConnector linkedin = this.linkedinConnector;
      // LinkedIn hands over its linkedInApi in the position where the other handlers pass a host.
      linkedin.handleActivityResult(requestCode, resultCode, linkedin.linkedInApi, 1275, R.string.linkedin_connect_complete_text, R.string.linkedin_connect_failed_text);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.activityResultHandler = CallbackManager.Factory.create();
   }

   /**
    * Empty by default; subclasses can override it.
    */
   public void onSetup() {
   }
}
