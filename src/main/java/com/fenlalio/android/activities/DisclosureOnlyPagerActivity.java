package com.fenlalio.android.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.fenlalio.android.R;

import app.listeners.BaseActivity;

import app.state.AppState;

/**
 * Shows the disclosure and consent page.
 */
public class DisclosureOnlyPagerActivity extends BaseActivity {
  /**
   * When the "agree" button is pressed, it makes a note that the disclosure
   * was seen and then closes the activity.
   *
   * @param agreeButtonThePress button view that was pressed
   */
  public void onAgreeButtonPressed(View agreeButtonThePress) {
    // apply() writes in the background, so the flag may not be on
    // disk yet when the activity finishes.
    AppState.instance.appContext.getSharedPreferences(
        "riplAndroid", Context.MODE_PRIVATE)
        .edit()
        .putBoolean("disclosuresAndConsentSeen", true)
        .apply();

    this.setResult(RESULT_OK);
    finish();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.disclosure_and_consent_page);

    TextView legalTextView = (TextView) findViewById(R.id.privacy_and_terms_text_view);
    legalTextView.setMovementMethod(LinkMovementMethod.getInstance());
    return;
  }

  @Override
  public final void onBackPressed() {
    // Back only sends the task to the background, so this page cannot be left without agreeing.
    moveTaskToBack(true);
    return;
  }
}
