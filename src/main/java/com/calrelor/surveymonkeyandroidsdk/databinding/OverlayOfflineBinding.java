/*
 * Binds the overlay_offline layout, which has a RelativeLayout root and a title TextView. bind
 * looks up the title by ID and throws, naming the ID, if it is missing. It fills
 * smFeedbackNoNetwork with the root view itself instead of searching for it, so that field and
 * getRoot return the same object.
 */
package com.calrelor.surveymonkeyandroidsdk.databinding;


import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrelor.surveymonkeyandroidsdk.R;

public final class OverlayOfflineBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView noNetworkTitle;

  @NonNull
  public final RelativeLayout smFeedbackNoNetwork;

  public OverlayOfflineBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView noNetworkTitle, @NonNull RelativeLayout smFeedbackNoNetwork) {
    this.rootView = rootView;
    this.noNetworkTitle = noNetworkTitle;
    this.smFeedbackNoNetwork = smFeedbackNoNetwork;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayOfflineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayOfflineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.overlay_offline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayOfflineBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block leaves id set to the missing view's ID. The code after the block
    // turns that ID into a resource name for the exception message.
    missingId: {
      id = R.id.no_network_title;
      TextView noNetworkTitle = (TextView) rootView.findViewById(id);
      if (noNetworkTitle == null) {
        break missingId;
      }

      // No lookup is made here: the root is cast and stored, so smFeedbackNoNetwork and getRoot()
      // both hold this one RelativeLayout.
      RelativeLayout smFeedbackNoNetwork = (RelativeLayout) rootView;

      return new OverlayOfflineBinding((RelativeLayout) rootView, noNetworkTitle,
          smFeedbackNoNetwork);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
