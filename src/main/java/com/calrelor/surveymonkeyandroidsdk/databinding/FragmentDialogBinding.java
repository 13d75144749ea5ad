/*
 * Holds typed references to the views of the fragment_dialog layout, so callers do not repeat view
 * lookups. Both inflate overloads build the layout and pass its root to bind. bind looks up the
 * two text views by ID and either builds the binding or throws when one is absent. The fields
 * never change after construction, and getRoot returns the root, which bind requires to be a
 * LinearLayout.
 */
package com.calrelor.surveymonkeyandroidsdk.databinding;


import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrelor.surveymonkeyandroidsdk.R;

public final class FragmentDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogFirstTextLine;

  @NonNull
  public final TextView dialogHeaderTextLine;

  public FragmentDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogFirstTextLine, @NonNull TextView dialogHeaderTextLine) {
    this.rootView = rootView;
    this.dialogFirstTextLine = dialogFirstTextLine;
    this.dialogHeaderTextLine = dialogHeaderTextLine;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached, and parent is used only for layout params. Attaching
    // is done separately below, so parent must be non-null whenever attachToParent is true, or
    // addView fails.
    View root = inflater.inflate(R.layout.fragment_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup break out with id still holding the ID that was
    // not found. The single error path after the block then reports that ID by its resource name.
    missingId: {
      id = R.id.dialog_first_text_line;
      TextView dialogFirstTextLine = (TextView) rootView.findViewById(id);
      if (dialogFirstTextLine == null) {
        break missingId;
      }

      id = R.id.dialog_header_text_line;
      TextView dialogHeaderTextLine = (TextView) rootView.findViewById(id);
      if (dialogHeaderTextLine == null) {
        break missingId;
      }

      return new FragmentDialogBinding((LinearLayout) rootView, dialogFirstTextLine,
          dialogHeaderTextLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
