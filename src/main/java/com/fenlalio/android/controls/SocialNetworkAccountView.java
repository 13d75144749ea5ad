/*
 * A row for one social network account. setupViews fills the name, profile image and selection
 * checkbox from accountModel, shows the Stories/Feed info label for a signed-in FacebookInstagram
 * account, and offers a connect button for a displayable model with no account. Checking the box
 * either connects the account or, for an invalid token, warns and disconnects; unchecking resets
 * the pending state. Tapping the row toggles the checkbox unless enabled is false, in which case
 * it shows the disabled-state alert instead.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AnalyticsTracker;
import app.analytics.JsonUtils;
import app.callback2.PostActionListener;
import app.designs.SessionManager;
import app.events.EventCenter;
import app.flags.FeatureFlags;
import app.onboarding.InvalidAccountDialog;
import app.onboarding.NoOpDialogListener;
import app.publish.AlertDialogs;
import app.state.AppState;
import app.util.StringUtils;

import com.fenlalio.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

public final class SocialNetworkAccountView extends BaseAccountItemView {
  /**
   * Filled lazily from MEDIA_CANT_BE_SHARED_ALERT_TEXT by getAlertMessageForDisabledState when no
   * message has been set.
   */
  public String alertMessageForDisabledState;
  /**
   * When false, row taps and connect taps show the disabled-state alert instead of acting; direct
   * taps on the checkbox are not blocked.
   */
  public boolean enabled;

  /**
   * Handed to onConnectTapped by the connect button; it is null unless setAccountConnectionHandler
   * was called.
   */
  public PostActionListener accountConnectionHandler;


  public SocialNetworkAccountView(Context context) {
    super(context);
    enabled = true;
  }

  @Override
  public final void inflateLayout(Context context) {
    inflate(context, R.layout.account_share_item, this);
  }

  @Override
  public final void setupViews() {
    // Without a share model nothing is bound, not even the click listeners.
    if (getShareModel() == null) {
      return;
    }

    final TextView mTxtAccountName = (TextView)this.findViewById(R.id.social_network_label);
    mTxtAccountName.setText(this.accountModel.getDisplayName());
    String networkName = this.accountModel.getNetworkKey();
    String id = "";
    if (networkName != null) {
      id = StringUtils.trim(networkName).toString();
      // Example: the network key "Facebook Page" gives facebook_page_network_label,
      // facebook_page_network_checkbox and facebook_page_network_connect_button. Locale.ROOT keeps
      // these ids the same in every device language.
      id = id.toLowerCase(Locale.ROOT);
      id = StringUtils.replace(id, " ", "_");
    }
    mTxtAccountName.setContentDescription(id + "_network_label");

    final CircularProfileImageView imageProfilePicture =
            (CircularProfileImageView)this.findViewById(R.id.share_icon);
    imageProfilePicture.setContentDescription(id + "_network_label");

    bindProfileImage(imageProfilePicture);

    final CompoundButton checkbox = (CompoundButton)this.findViewById(R.id.social_network_checkbox);
    checkbox.setContentDescription(id + "_network_checkbox");
    // On the first setup no checked-change listener is attached yet, so setting this initial state
    // triggers nothing.
    checkbox.setChecked(this.accountModel.isSelected());

    // Question mark info icon and info label for the Stories/Feed choice.
    final ImageView questionMarkView = (ImageView)this.findViewById(R.id.question_mark);
    LinearLayout infoLabelLayout = (LinearLayout)this.findViewById(R.id.info_label_section);

    // Only Display Question Mark Icon and Info Label State if Instagram Business Account is Signed In.
    final boolean isInstagramBusinessAccountSignedIn =
        "FacebookInstagram".equals(this.accountModel.getNetworkKey()) &&
        this.accountModel.hasAccount();
    if (isInstagramBusinessAccountSignedIn) {
      questionMarkView.setVisibility(View.VISIBLE);
      infoLabelLayout.setVisibility(View.VISIBLE);
      final OpenSansTextView orientationLabel =
          (OpenSansTextView)this.findViewById(R.id.story_or_feed_label);
      // Display Choice State as Story or Feed Based on Selected Content Aspect Ratio of Movie.
      if ("9:16".equals(this.getShareModel().aspectRatio)) {
        orientationLabel.setText(R.string.story_label_text);
      } else {
        orientationLabel.setText(R.string.feed_label_text);
      }
      // The analytics choice name comes from isStoryOutput, separately from the aspect ratio used
      // for the label.
      final String instagramBusinessChoice =
          this.getShareModel().isStoryOutput() ? "facebookInstagramStories" :
          "facebookInstagramFeed";
      infoLabelLayout.setOnClickListener(new InstagramQuestionMarkClickListener(this,
                                                                                questionMarkView,
                                                                                orientationLabel,
                                                                                instagramBusinessChoice));
    } else {
      questionMarkView.setVisibility(View.GONE);
      infoLabelLayout.setVisibility(View.GONE);
    }

    // The connect button appears only for a displayable model without an account, and in that case
    // the checkbox is hidden.
    if (!this.accountModel.hasAccount() && this.accountModel.isDisplayable()) {
      final Button btnConnect = (Button)this.findViewById(R.id.connect_button);
      btnConnect.setContentDescription(id + "_network_connect_button");
      btnConnect.setText(this.accountModel.getActionLabel());
      btnConnect.setVisibility(View.VISIBLE);
      btnConnect.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {

          new FeatureFlags();
          // While shouldDisableFacebookShare is on, Facebook-family accounts get an outage alert
          // and no connect attempt, whatever the enabled flag says.
          if (FeatureFlags.isFeatureOn("shouldDisableFacebookShare") && accountModel.isFacebookFamily()) {

            AlertDialogs.showAlert(getContext(),
                                   getResources().getString(R.string.sorry_alert_title),
                                   getResources().getString(R.string.error_connect_facebook_outage),
                                   getResources().getString(R.string.ok_confirm),
                                   null);
          } else {

            // enabled is checked only after the feature flag, so the outage alert takes priority
            // over the disabled alert.
            if (!enabled) {
              AlertDialogs.showAlert(getContext(),
                                     null,
                                     getAlertMessageForDisabledState(),
                                     "Okay",
                                     new EmptyAlertCallback());
              return;
            }

            // Connection results go to the handler set through setAccountConnectionHandler.
            accountModel.onConnectTapped(accountConnectionHandler);
          }
        }
      });
      checkbox.setVisibility(View.GONE);
    }
    checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
          // Checking an account with an invalid token never connects it. The user is warned, then
          // the account is disconnected, and SocialNetworkAccountCallback handles the result.
          if (accountModel.hasInvalidToken()) {
            // The account's owner, matched by user_id against the session user, is told to
            // reconnect. For other users, only FacebookGroup and FacebookPage accounts get the
            // ask-the-owner alert, which is also logged as invalidTokensFoundEvent.
            if (JsonUtils.getString(accountModel.accountJson, "user_id").equals(SessionManager.getInstance()
                                                                                    .getUserId())) {
              InvalidAccountDialog.showInvalidAccountDialog(getContext(),
                                                            "You will need to reconnect this account to share.");
            } else if (new ArrayList<>(Arrays.asList("FacebookGroup", "FacebookPage"))
                .contains(accountModel.getNetworkKey())) {
              final Context c = getContext();
              AnalyticsTracker tracker = AppState.instance.getPostModel();
              JSONObject properties = new JSONObject();
              AnalyticsTracker.putIfNotNull("invalidAccountNameList",
                                           "Please ask the Facebook account owner to reconnect the account in ExampleApp so you can post to it",
                                           properties);
              tracker.logEventWithProperties("invalidTokensFoundEvent", properties);
              AlertDialogs.showAlert(c,
                                     c.getString(R.string.sorry_title),
                                     "Please ask the Facebook account owner to reconnect the account in ExampleApp so you can post to it",
                                     "Okay",
                                     new NoOpDialogListener());
            } else {
              InvalidAccountDialog.showInvalidAccountDialog(getContext(),
                                                            "You will need to reconnect this account to share.");
            }

            accountModel.disconnect(new SocialNetworkAccountCallback(SocialNetworkAccountView.this));
          } else {
            // A valid account is connected through a CheckedAccountCallback, which later sets the
            // checkbox to the final state, while accountEnabledStateChanged is sent at once with
            // enabled true.
            accountModel.onConnectTapped(new CheckedAccountCallback(SocialNetworkAccountView.this,
                                                            checkbox));
            Bundle bundle = new Bundle();
            bundle.putString("network_id", accountModel.getNetworkId());
            bundle.putString("account_type", accountModel.getNetworkKey());
            bundle.putBoolean("account_enabled", true);
            EventCenter.sendWithExtras(bundle, "accountEnabledStateChanged");
          }
        } else {
          // Deselecting the account resets its pending state.
          accountModel.resetPendingState();
          // Broadcast without extras, unlike the checked path, so receivers get no network id
          // here.
          EventCenter.broadcast("accountEnabledStateChanged");
        }
      }
    });
    this.setOnClickListener(new OnClickListener() {
      // If the main view was clicked:
      @Override
      public void onClick(View v) {
        // A disabled row shows the alert and leaves the checkbox untouched.
        if (!enabled) {
          AlertDialogs.showAlert(getContext(),
                                 null,
                                 getAlertMessageForDisabledState(),
                                 "Okay",
                                 new EmptyDisabledAlertCallback());
          return;
        }
        // Toggle the account selection.
        checkbox.setChecked(!accountModel.isSelected());
      }
    });
  }

  /**
   * The resource is loaded once and cached. Setting a message replaces it, and setting null makes
   * the next call load the resource again.
   */
  public String getAlertMessageForDisabledState() {
    if (alertMessageForDisabledState == null) {
      alertMessageForDisabledState =
          getContext().getString(R.string.MEDIA_CANT_BE_SHARED_ALERT_TEXT);
    }

    return alertMessageForDisabledState;
  }

  /**
   * Takes effect on the next connect tap, because the button's listener reads this field each
   * time.
   */
  public void setAccountConnectionHandler(final PostActionListener accountConnectionHandler) {
    this.accountConnectionHandler = accountConnectionHandler;
  }

  public void setAlertMessageForDisabledState(final String alertMessageForDisabledState) {
    this.alertMessageForDisabledState = alertMessageForDisabledState;
  }
}
