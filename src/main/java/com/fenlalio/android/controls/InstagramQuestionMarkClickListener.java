/*
 * Besides restyling the icon and label, a tap sends an instagramBusinessQuestionMarkTapped event
 * with the account's network id and type. It also records a shareOutputChoiceInfoTapped event for
 * the share choice name through the post model.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.events.EventCenter;
import app.state.AppState;
import app.posts.EventTracker;

import com.fenlalio.android.R;

// Highlights the Instagram question mark icon and info label when tapped.
public final class InstagramQuestionMarkClickListener implements View.OnClickListener {
  public final SocialNetworkAccountView accountView;
  public final ImageView questionMarkIcon;
  public final OpenSansTextView infoLabel;
  public final String shareChoiceName;

  public InstagramQuestionMarkClickListener(
      final SocialNetworkAccountView accountView,
      final ImageView questionMarkIcon,
      final OpenSansTextView infoLabel,
      final String shareChoiceName) {
    this.accountView = accountView;
    this.questionMarkIcon = questionMarkIcon;
    this.infoLabel = infoLabel;
    this.shareChoiceName = shareChoiceName;
  }

  @Override
  public final void onClick(View view) {
    // Drawables and colors are resolved from the icon's own context.
    Context context = questionMarkIcon.getContext();
    questionMarkIcon.setImageDrawable(context.getDrawable(R.drawable.info_question_mark_selected));
    infoLabel.setBackground(context.getDrawable(R.drawable.rounded_box_slate));
    infoLabel.setTextColor(context.getColor(R.color.riplWhite));
    Bundle bundle = new Bundle();
    bundle.putString("network_id", accountView.accountModel.getNetworkId());
    bundle.putString("account_type", accountView.accountModel.getNetworkKey());
    EventCenter.sendWithExtras(bundle, "instagramBusinessQuestionMarkTapped");
    // shareChoiceName is either facebookInstagramStories or facebookInstagramFeed, as built by
    // SocialNetworkAccountView from the share model's story output.
    EventTracker.trackEvent(AppState.instance.getPostModel(),
                            "shareMethod",
                            shareChoiceName,
                            "shareOutputChoiceInfoTapped");
  }
}
