/*
 * Account icon view: a remote profile picture loaded with Glide, plus a network badge icon taken
 * from a resource id.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.state.AppState;

import com.bumptech.glide.Glide;
import com.fenlalio.android.R;

public final class SocialNetworkAccountIconView extends RelativeLayout {
  public SocialNetworkAccountIconView(Context context) {
    super(context, null, 0);
    View.inflate(context, R.layout.social_network_account_icon, this);
  }

  public final void loadAccountIcon(int iconResId, String url) {
    ImageView imageView = getProfileImage();
    // A null or empty URL leaves the picture as it is. The badge is set in both cases.
    if (url != null && !url.isEmpty()) {
      Glide.with(AppState.instance.appContext).load(url).into(imageView);
    }
    ImageView accountIcon = findViewById(R.id.share_account_icon);
    accountIcon.setImageResource(iconResId);
  }

  public ImageView profileImage;

  public ImageView getProfileImage() {
    // Looks the image up once and caches it in profileImage.
    if (profileImage == null) {
      profileImage = findViewById(R.id.share_account_icon_image);
    }
    return profileImage;
  }
}
