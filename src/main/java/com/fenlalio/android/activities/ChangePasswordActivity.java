/*
 * Lets the user choose a new password, checks it while they type and sends it to the auth
 * endpoint. One TextWatcher on both fields rewrites the error label after each edit, and that
 * label's text is the shared state. hasErrorText reads it to enable the save button and, on click,
 * to decide between sending a PUT and showing a toast. The request body carries the password
 * inside a user object and goes through a reauth task, with the outcome passed to a callback that
 * holds this activity.
 */
package com.fenlalio.android.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.auth.FacebookAuthHelper;
import app.auth.FacebookReauthTask;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.OpenSansTextView;

import app.ripl.helpers.AppHelpers;

import app.designs.SessionManager;

import com.google.gson.JsonObject;

import app.state.AppState;

import app.listeners.BaseActivity;
import app.listeners.ChangePasswordCallback;

import app.analytics.ApiUrlBuilder;

public class ChangePasswordActivity
extends BaseActivity
{
  public EditText passwordField;
  public EditText confirmField;
  public Button saveButton;
  public OpenSansTextView errorLabel;

  @Override
  public final void onCreate( Bundle savedInstanceState )
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_change_password);

    passwordField =
      findViewById(R.id.password);
    confirmField =
      findViewById(R.id.password_confirmation);

    errorLabel =
      findViewById(R.id.error_label);

    final TextWatcher watcher =
      new TextWatcher()
      {
        @Override
        public final void beforeTextChanged( CharSequence s, int start, int count, int after ) { }

        @Override
        public final void onTextChanged( CharSequence s, int start, int before, int count ) { }

        @Override
        public final void afterTextChanged( Editable s )
        {
          // Both fields are read on every edit, so changing either one revalidates the pair.
          String password     = passwordField.getText().toString();
          String confirmation = confirmField.getText().toString();

          String errorMessage = "";
          // Checks run in order and only the first failure is shown: seven characters give the
          // length message, eight spaces pass the length check but hit the blank check, and
          // "abcdefgh" against "abcdefg" gives the match message.
          if( !(password != null && password.length() >= 8) ) {
            errorMessage =
              "Password must be at least 8 characters";
          }
          else if( password.trim().isEmpty() ) {
            errorMessage =
              "Password cannot be blank";
          }
          else if( !password.equals(confirmation) )
          {
            errorMessage =
              "Passwords must match";
          }

          // An empty string here means valid, which is exactly what hasErrorText tests.
          errorLabel.setText(errorMessage);

          /* If we have an error, make it red */
          if (hasErrorText()) {
            errorLabel.setTextColor(
              ChangePasswordActivity.this.getColor(R.color.red)
            );
          }
          // Enabled only when all three checks passed on this edit.
          saveButton.setEnabled(
            !hasErrorText()
          );
        }
      };

    passwordField.addTextChangedListener( watcher );
    confirmField.addTextChangedListener( watcher );

    saveButton =
      findViewById(R.id.save_button);
    // Starts disabled because the watcher has not validated anything yet.
    saveButton.setEnabled(false);
    saveButton.setOnClickListener(
      new View.OnClickListener()
      {
        @Override
        public final void onClick( View v )
        {
          /* Disable the button */
          saveButton.setEnabled(false);

          final ChangePasswordActivity self = ChangePasswordActivity.this;
          // The button was disabled first so further taps do nothing while this runs; the watcher
          // enables it again after a later valid edit.
          String password = passwordField.getText().toString();

          /* Send the new password if there's no error */
          if( !hasErrorText() )
          {
            /* Hide keyboard */
            InputMethodManager imm = (InputMethodManager)
              getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);

            FacebookAuthHelper reauthTask = new FacebookReauthTask();
            ChangePasswordCallback changePasswordCallback = new ChangePasswordCallback(self);
            JsonObject jsonObject = new JsonObject();
            JsonObject user = new JsonObject();

            // The body is {"user": {"password": ...}}; the confirmation is not sent.
            user.addProperty("password", password);
            jsonObject.add("user", user);

            String host = "api.app.example";
            // Staging builds send the request to the staging host instead.
            if (AppHelpers.isStaging()) {
              host = "api-staging.app.example";
            }
            String path             = "auth.json";
            String scheme           = "https";
            String authQuery        = ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness);
            String commonQuery      = ApiUrlBuilder.commonQueryParams();
            String businessIdQuery = ApiUrlBuilder.businessIdQuery();
            String query = String.format("%s&%s&%s", authQuery, commonQuery, businessIdQuery);
            String requestURL = String.format("%s://%s/%s?%s", scheme, host, path, query);

            // The outcome of the PUT goes to changePasswordCallback, which was built with this
            // activity.
            reauthTask.request("PUT", requestURL, jsonObject, changePasswordCallback);
          }

          /* Else show errors */
          else {
            Toast
              .makeText(
                AppState.instance.displayContext,
                R.string.error_invalid_password,
                Toast.LENGTH_LONG
              )
              .show();
          }
        }
      }
    );

    Toolbar toolbar =
      findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar()
      .setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(
      new View.OnClickListener()
      {
        @Override
        public final void onClick( View v )
        {
          finish();
        }
      }
    );
  }

  /**
   * True when the last validation left any message, so it depends on the watcher having written
   * the label.
   */
  public final boolean hasErrorText()
  {
    return !errorLabel.getText().toString().equals("");
  }
}
