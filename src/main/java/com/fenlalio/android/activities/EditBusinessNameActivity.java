/*
 * Lets the user rename the current business. onStart fills the field with the stored business name
 * and raises the keyboard. The save button trims the text and rejects an empty result with a
 * toast; otherwise it sends {"user_business":{"name":...}} through BusinessService for the saved
 * business id. The screen closes only when the update reports success.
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

import app.state.AppState;

import app.designs.SessionManager;

import app.welcome.BusinessService;


public class EditBusinessNameActivity extends BaseActivity {
  public EditText nameInput;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_edit_business_name);

    nameInput = (EditText)findViewById(R.id.business_name);

    findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        View input = nameInput;

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before validation, so it is gone on both the error path and the
        // save path.
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

        String businessName = nameInput.getText().toString().trim();
        // Whitespace-only input such as "   " trims to an empty string and shows the empty-name
        // toast instead of calling the service.
        if (businessName.length() > 0) {
          JsonObject newVal = new JsonObject();
          JsonObject businessObj = new JsonObject();
          businessObj.addProperty("name", nameInput.getText().toString().trim());
          newVal.add("user_business", businessObj);

          BusinessService service = new BusinessService();
          service.updateBusiness(
              SessionManager.getSavedBusinessId(),
              newVal,
              new BusinessService.BusinessUpdateCallback() {
                @Override
                public final void onResult(Exception error, boolean success) {
                  // On failure the screen stays open with the edit, so the user can try again.
                  if (!success) {
                    Toast.makeText(AppState.instance.displayContext, R.string.error_updating_business_name, Toast.LENGTH_LONG).show();
                    return;
                  }
                  finish();
                }
              });
        } else {
          Toast toast = Toast.makeText(
              AppState.instance.displayContext,
              R.string.business_name_can_not_be_empty,
              Toast.LENGTH_LONG);
          toast.show();
        }
      }
    });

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
    // Runs on every onStart, so coming back to this screen resets the field to the stored name and
    // drops unsaved typing.
    nameInput.setText(SessionManager.getInstance().findCurrentBusinessProfile().getBusinessName());

    nameInput.requestFocus();
    // SHOW_IMPLICIT requests the keyboard only as a hint, which the system may decline.
    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(
        nameInput, InputMethodManager.SHOW_IMPLICIT);
  }
}
