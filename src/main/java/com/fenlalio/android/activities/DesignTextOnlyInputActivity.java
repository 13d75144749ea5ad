package com.fenlalio.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.fenlalio.android.R;

import app.listeners.DesignTextOnlyDoneListener;
import app.listeners.DesignTextOnlyMenuListener;
import app.listeners.MixFlowBaseActivity;

import app.social.ContentHolder;
import app.social.ServerCommandUri;

// Controls the "text-only" design editing activity.
public class DesignTextOnlyInputActivity extends MixFlowBaseActivity {

  /**
   * Not read anywhere in this class.
   */
  public static final int NONE = 0;

  /**
   * Where the user enters the text.
   */
  public EditText inputBody;

  /**
   * Model holding input and output data in the activity.
   */
  public ContentHolder commandModel;

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Get the command model and put it into the model holder.
    Intent theIntent = getIntent();
    ServerCommandUri cmod = (ServerCommandUri) theIntent.getSerializableExtra("com.fenlalio.android.appCommandModel");

    commandModel = new ContentHolder(cmod);

    // Get the parameters for view customization -- not used yet.
    cmod.getParam("text");

    setTheme(R.style.AppTheme);
    setContentView(R.layout.activity_input_edit_text);
    findViewById(R.id.input_text_header).setVisibility(View.GONE);

    inputBody = (EditText) findViewById(R.id.input_text_body);

    // Customize the placeholder text (hint) in the input view.
    inputBody.setHint(R.string.design_text_only_input_placeholder);

    // Put any initial text in the input control.
    if(commandModel.content.getParam("text") != null) {
      inputBody.setText(commandModel.content.getParam("text"));
    }

    Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(myToolbar);

    getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);

    // Listener of the navigation button.
    myToolbar.setNavigationOnClickListener(new DesignTextOnlyDoneListener(this));

    // Listener of the menu items.
    myToolbar.setOnMenuItemClickListener(new DesignTextOnlyMenuListener(this));

    return;
  }

  @Override
  public final boolean onCreateOptionsMenu(final Menu menu) {
    // No items are inflated here; returning true still lets the menu be displayed.
    return true;
  }

  public void onSave(final View v) {

    // Get user's edited text and save to model holder.
    saveAndFinish();

    return;
  }

  /**
   * Leading and trailing spaces are dropped, e.g. "  Sale  " is saved as "Sale"; an empty result
   * is still saved.
   */
  public final void saveAndFinish(){
    // Hide keyboard.
    hideKeyboard();

    // Update contents of ContentHolder.
    String aValue = inputBody.getText().toString().trim();
    String oldValue = commandModel.content.params.put("text", aValue);

    // Return the updated content model so that the calling activity can update its corresponding
    // data.
    Bundle content = new Bundle();
    // The whole params map is returned, not just the text, so any other entries the caller passed
    // in travel back unchanged.
    content.putSerializable("com.fenlalio.android.editTextChangeJson", commandModel.content.params);
    Intent intent = new Intent("com.fenlalio.android.editTextChanged");
    intent.putExtras(content);
    setResult(RESULT_OK, intent);

    // Done with this activity.
    finish();

    return;
  }

} // End DesignTextOnlyInputActivity.
