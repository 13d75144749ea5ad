/*
 * Wraps the fragment_smfeedback layout, whose root must be a RelativeLayout, and exposes its
 * single WebView. Both inflate overloads create the layout and route it through bind. bind fails
 * with a NullPointerException naming the resource when the WebView cannot be found under the root.
 */
package com.calrelor.surveymonkeyandroidsdk.databinding;


import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrelor.surveymonkeyandroidsdk.R;

public final class FragmentSmfeedbackBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView smFeedbackWebview;

  public FragmentSmfeedbackBinding(@NonNull RelativeLayout rootView,
      @NonNull WebView smFeedbackWebview) {
    this.rootView = rootView;
    this.smFeedbackWebview = smFeedbackWebview;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmfeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmfeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so bind runs against the layout's own root rather than
    // against the parent. addView then attaches it only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_smfeedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmfeedbackBinding bind(@NonNull View rootView) {
    int id = R.id.sm_feedback_webview;
    WebView smFeedbackWebview = (WebView) rootView.findViewById(id);
    if (smFeedbackWebview == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast assumes the layout root is a RelativeLayout. Any other root type fails here with a
    // ClassCastException.
    return new FragmentSmfeedbackBinding((RelativeLayout) rootView, smFeedbackWebview);
  }
}
