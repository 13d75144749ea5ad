/*
 * Binds the overlay_survey_closed layout, which exposes only its RelativeLayout root. inflate
 * creates the layout unattached, adds it to parent when asked, and passes it to bind. bind makes
 * no ID lookups, so it fails only on a null view or on a root that is not a RelativeLayout.
 */
package com.calrelor.surveymonkeyandroidsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrelor.surveymonkeyandroidsdk.R;

public final class OverlaySurveyClosedBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout smFeedbackSurveyClosed;

  public OverlaySurveyClosedBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout smFeedbackSurveyClosed) {
    this.rootView = rootView;
    this.smFeedbackSurveyClosed = smFeedbackSurveyClosed;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlaySurveyClosedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlaySurveyClosedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.overlay_survey_closed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlaySurveyClosedBinding bind(@NonNull View rootView) {
    // The explicit check produces an exception naming the argument, because no findViewById call
    // is made here that would otherwise fail on a null view.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as smFeedbackSurveyClosed, so that field and getRoot() refer to the same
    // object.
    RelativeLayout smFeedbackSurveyClosed = (RelativeLayout) rootView;

    return new OverlaySurveyClosedBinding((RelativeLayout) rootView, smFeedbackSurveyClosed);
  }
}
