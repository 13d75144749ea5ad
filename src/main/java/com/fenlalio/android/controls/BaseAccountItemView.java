/*
 * Base row view for a social network account. Construction calls the inflateLayout hook, assigning
 * an account calls the setupViews hook, and bindProfileImage fills a circular image from that
 * account. Subclasses override the two empty hooks. The account must be assigned before
 * bindProfileImage runs, since that method reads it with no null check.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.analytics.JsonUtils;
import app.editor.PostDraft;
import app.social.SocialNetworkAccount;
import app.state.AppState;

import com.fenlalio.android.R;

public class BaseAccountItemView extends RelativeLayout {
  public SocialNetworkAccount accountModel;

  public BaseAccountItemView(Context context) {
    super(context, null, 0);
    // Called from the constructor, so an override runs before the subclass's own field
    // initializers and must not depend on them.
    this.inflateLayout(context);
  }

  public PostDraft getShareModel() {
    // Returns the draft held in the AppState singleton, so every row sees the same object.
    return AppState.instance.mixState;
  }

  public void inflateLayout(Context context) {
    return;
  }

  public void setSocialNetworkAccountModel(SocialNetworkAccount accountModel) {
    this.accountModel = accountModel;
    this.setupViews();
  }

  public void setupViews() {
    return;
  }

  public final void bindProfileImage(CircularProfileImageView circularIconImageView) {
    // A linked account with a usable URL gets the remote picture. Otherwise the badge icon is
    // hidden and a default picture is shown. The tiny icon is set in both cases. An unlinked
    // account only gets its share icon.
    if (accountModel.isAccountLinked()) {
      String profileImageUrl = this.accountModel.getProfileImageUrl();
      if (JsonUtils.isMeaningful(profileImageUrl)) {
        circularIconImageView.loadImage(profileImageUrl);
      } else {
        ImageView accountIconImageView = circularIconImageView.findViewById(R.id.share_account_icon);
        accountIconImageView.setVisibility(View.GONE);
        circularIconImageView.profileImageView.setImageResource(R.drawable.default_user_profile);
      }
      ImageView tinyShareIconImageView = findViewById(R.id.tiny_share_icon);
      tinyShareIconImageView.setImageResource(this.accountModel.getTinyIconResId());
    } else {
      SocialNetworkAccount socialNetworkAccount = this.accountModel;
      int drawableResId = socialNetworkAccount.getShareIconResId();
      circularIconImageView.profileImageView.setImageResource(drawableResId);
    }
  }
}
