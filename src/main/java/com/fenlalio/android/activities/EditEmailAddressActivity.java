/*
 * Lets the user change the account email. onStart fills the field from the current session's
 * validEmail. Save disables its button and checks the trimmed address with
 * DeleteAccountRequest.isValidEmail. An invalid address shows a toast and re-enables the button; a
 * valid one is sent as a PUT with {"user":{"email":...}} to the user's JSON resource through
 * FacebookConnectTask, and the reply is left to EditEmailCallback.
 */
package com.fenlalio.android.activities;

import com.google.gson.JsonObject;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.fenlalio.android.R;

import app.listeners.BaseActivity;
import app.listeners.EditEmailCallback;

import app.state.AppState;

import app.auth.DeleteAccountRequest;
import app.auth.FacebookConnectTask;
import app.auth.FacebookAuthHelper;

import app.engagement.AccountInfo;

import app.analytics.ApiUrlBuilder;

import app.designs.SessionManager;

import app.ripl.helpers.AppHelpers;

public class EditEmailAddressActivity extends BaseActivity {
  public EditText emailInput;
  public View saveButton;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_edit_email_address);
    saveButton = findViewById(R.id.save_button);

    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Disabled first so repeated taps cannot send several requests; within this method, only
        // the invalid-email path enables it again.
        saveButton.setEnabled(false);

        String emailAddress = emailInput.getText().toString().trim();
        if (DeleteAccountRequest.isValidEmail(emailAddress)) {
          View input = emailInput;

          InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

          FacebookAuthHelper fbTask = new FacebookConnectTask();
          EditEmailCallback callback = new EditEmailCallback(EditEmailAddressActivity.this);

          JsonObject newVal = new JsonObject();
          JsonObject userObj = new JsonObject();
          userObj.addProperty("email", emailAddress);
          newVal.add("user", userObj);

          String serverAddress = AppHelpers.isStaging() ? "api-staging.service.example" :
            "api.service.example";
          AccountInfo info = SessionManager.getInstance().currentBusiness;
            String theUrl = String.format(
                "%s://%s/users/%s.json?%s&%s&%s", "https", serverAddress, info.userId,
                ApiUrlBuilder.authQuery(info), ApiUrlBuilder.commonQueryParams(),
                ApiUrlBuilder.businessIdQuery());
          fbTask.request("PUT", theUrl, newVal, callback);
        } else {
          Toast toast = Toast.makeText(AppState.instance.displayContext,
              R.string.error_invalid_email, Toast.LENGTH_LONG);
          toast.show();
          saveButton.setEnabled(true);
        }
      }
    });

    // Assigned after the click listener is set; this works because clicks can only arrive once
    // onCreate has returned.
    emailInput = (EditText)findViewById(R.id.email_address);

    Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(myToolbar);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    myToolbar.setNavigationOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  @Override
  public final void onStart() {
    super.onStart();
    AccountInfo info = SessionManager.getInstance().currentBusiness;
    // Runs on every onStart, so returning to the screen replaces any unsaved typing with the
    // stored email.
    emailInput.setText(info.validEmail);
  }
}
