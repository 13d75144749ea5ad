/*
 * Lets the user set two brand colors, starting from the BusinessProfile passed in the intent, and
 * sends them through BusinessService. onCreate binds the views and reads the extras, and onStart
 * fills the swatches from the model through refreshColors. Tapping a swatch opens a color picker
 * fragment on the back stack; its callback writes the chosen color into that swatch and its label.
 * onSave builds a "user_business" JSON body, and on success sets RESULT_OK and leaves through
 * confirmExit. The title getters and refreshColors are hooks that a subclass overrides to reuse
 * this screen for other colors.
 */
package com.fenlalio.android.activities;

import app.analytics.AnalyticsTracker;
import app.analytics.NamedUserSync;
import app.analytics.TagEditor;
import app.state.AppState;
import app.ui.ColorPickerFragment3;
import app.ui.EditorCallback;
import app.dialog.SingleButtonDialog;
import app.analytics.JsonUtils;
import com.google.gson.JsonObject;
import app.designs.SessionManager;
import app.engagement.BusinessProfile;
import app.listeners.BaseActivity;
import app.listeners.BrandColorsCallback;
import app.listeners.BrandColorsClickListener;
import app.welcome.BusinessService;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.ColorView;
import com.fenlalio.android.controls.HeaderTextView;
import com.urbanairship.analytics.CustomEvent;

public class BrandColorsActivity extends BaseActivity {

    public BusinessProfile businessModel;
    public ColorView primaryColorPreview;
    public ColorView secondaryColorPreview;
    public TextView primaryColorText;
    public TextView secondaryColorText;
    public View progressShade;
    public View progressBar;
    public View primaryClearButton;
    public View secondaryClearButton;
    /**
     * Read from an intent extra in onCreate; when true, leaving goes through a dialog instead of
     * finishing at once.
     */
    public boolean showReminderDialog = false;

    /**
     * Resolves black from the application context held by AppState; a label switches to this color
     * once it shows a color value.
     */
    public static int getBlackColor() {
        return AppState.instance.appContext.getResources().getColor(R.color.black, null);
    }

    /**
     * The back stack is non-empty only while a picker added by pickColor is up, so back closes the
     * picker first and leaves the screen only when no picker is showing.
     */
    public final void handleBackPress() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            progressShade.setVisibility(View.INVISIBLE);
            getSupportFragmentManager().popBackStack();
        } else {
            AppState.instance.getPostModel().logEventToAllSdks("brandColorsClosed");
            confirmExit();
        }
    }

    /**
     * Reached from back and after a successful save. With the reminder flag set, the single-button
     * dialog's BrandColorsCallback decides what happens next; otherwise the activity finishes at
     * once.
     */
    public final void confirmExit() {
        if(showReminderDialog) {
            BrandColorsCallback listener = new BrandColorsCallback(this);
            String message = getString(R.string.CANCEL_UPDATE_BRAND_COLORS);
            SingleButtonDialog dialog = new SingleButtonDialog();
            dialog.title = getString(R.string.brand_colors_title);
            dialog.message = message;
            dialog.confirmText = getString(R.string.ok_confirm);
            dialog.listener = listener;
            dialog.show(getSupportFragmentManager(), null);
        } else {
            finish();
        }
    }

    /**
     * Puts the primary row back into its empty state; refreshColors also uses this when the model
     * has no primary color.
     */
    public final void clearPrimaryColor() {
        primaryColorPreview.reset();
        primaryColorText.setText("");
        primaryClearButton.setVisibility(View.INVISIBLE);
    }

    public final void clearSecondaryColor() {
        secondaryColorPreview.reset();
        secondaryColorText.setText("");
        secondaryClearButton.setVisibility(View.INVISIBLE);
    }

    /**
     * One method serves both rows; the swatch, label and clear button passed in decide which row
     * the picker callback updates.
     */
    public final void pickColor(ColorView colorView, TextView valueText, View clearButton) {
        // The swatch's current color as an int, handed to the picker under the "color" argument as
        // its starting value.
        int red = colorView.getColorInt();
        EditorCallback callback = new EditorCallback() {

            @Override
            public void onShown() {
                progressShade.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAction(String action) {
                // Each action string from the picker is applied to the swatch straight away, so
                // the preview follows the picker live.
                colorView.setColor2(action);
            }

            @Override
            public void onHidden() {
                // The label and clear button are updated only once the picker closes, taking
                // whatever color the swatch then holds.
                String color = colorView.getColor();
                valueText.setText(color);
                valueText.setTextColor(getBlackColor());
                clearButton.setVisibility(View.VISIBLE);
            }
        };

        // A non-empty back stack means a picker is already showing, so a second tap does not stack
        // another fragment.
        boolean alreadyShowingPicker = getSupportFragmentManager().getBackStackEntryCount() > 0;
        if (!alreadyShowingPicker) {
            // The shade without the spinner blocks the form until the picker reports onShown,
            // which hides it again.
            progressShade.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            ColorPickerFragment3 frag = new ColorPickerFragment3();
            Bundle arguments = new Bundle();
            arguments.putInt("color", red);
            frag.setArguments(arguments);
            frag.listener = callback;
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.design_control_fragment_container, frag);
            // Putting the picker on the back stack is what lets handleBackPress detect it and pop
            // it.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * For each row, a stored color sets the swatch, the label text in black and a visible clear
     * button; a missing one clears the row. The subclass overrides this to read the end card
     * colors instead.
     */
    public void refreshColors() {
        primaryColorPreview.setPlaceHolderVisibility(View.VISIBLE);
        secondaryColorPreview.setPlaceHolderVisibility(View.VISIBLE);

        if(businessModel.hasPrimaryColor()) {
            String primaryColor = businessModel.primaryColor;
            primaryColorPreview.setColor2(primaryColor);
            primaryColorText.setText(primaryColor);
            primaryColorText.setTextColor(getBlackColor());
            primaryClearButton.setVisibility(View.VISIBLE);
        } else {
            clearPrimaryColor();
        }
        if(businessModel.hasSecondaryColor()) {
            String secondaryColor = businessModel.secondaryColor;
            secondaryColorPreview.setColor2(secondaryColor);
            secondaryColorText.setText(secondaryColor);
            secondaryColorText.setTextColor(getBlackColor());
            secondaryClearButton.setVisibility(View.VISIBLE);
        } else {
            clearSecondaryColor();
        }
    }

    /**
     * The three title getters let a subclass retitle the same layout without touching onCreate.
     */
    public int getTitleRes() {
        return R.string.brand_colors_activity_title;
    }

    public int getPrimaryTitleRes() {
        return R.string.brand_color_primary_title;
    }

    public int getSecondaryTitleRes() {
        return R.string.brand_color_secondary_title;
    }

    @Override
    public final void onBackPressed() {
        handleBackPress();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before the layout is inflated so the inflated views use it.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_brand_colors);

        showReminderDialog = getIntent().getBooleanExtra("com.fenlalio.android.showReminderDialog", false);
        // refreshColors dereferences this model on every start, so any launcher must supply the
        // "businessModel" extra.
        businessModel = (BusinessProfile) getIntent().getSerializableExtra("businessModel");

        primaryColorPreview = findViewById(R.id.primary_color_preview);
        secondaryColorPreview = findViewById(R.id.secondary_color_preview);
        primaryColorText = findViewById(R.id.primary_color_text);
        secondaryColorText = findViewById(R.id.secondary_color_text);
        progressShade = findViewById(R.id.progress_shade);
        progressBar = findViewById(R.id.progress_bar);
        primaryClearButton = findViewById(R.id.primary_clear_button);
        secondaryClearButton = findViewById(R.id.secondary_clear_button);

        HeaderTextView header = findViewById(R.id.header_text_view);
        header.setText(getTitleRes());

        TextView primaryTitleView = findViewById(R.id.brand_color_primary_title_text_view);
        TextView secondaryTitleView = findViewById(R.id.brand_color_secondary_title_text_view);
        primaryTitleView.setText(getPrimaryTitleRes());
        secondaryTitleView.setText(getSecondaryTitleRes());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BrandColorsClickListener(this));

        // The shade starts hidden; pickColor and onSave show it while they are busy.
        progressShade.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs on every start, so any pick not yet saved when the activity was stopped is replaced
        // by the model's values when it comes back.
        refreshColors();
    }

    /**
     * The four press handlers only route to pickColor or the clear methods with the matching row's
     * views.
     */
    public void onPrimaryColorPressed(View view) {
        pickColor(primaryColorPreview, primaryColorText, primaryClearButton);
    }

    public void onSecondaryColorPressed(View view) {
        pickColor(secondaryColorPreview, secondaryColorText, secondaryClearButton);
    }

    public void onPrimaryColorCleared(View view) {
        clearPrimaryColor();
    }

    public void onSecondaryColorCleared(View view) {
        clearSecondaryColor();
    }

    public void onSave(View view) {
        // The shade and spinner both show while the update request runs; the callback hides the
        // shade when it answers.
        progressShade.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // The analytics event, the named-user tag and the custom event are all recorded before the
        // request, so they happen even if the update fails.
        AppState.instance.getPostModel().logEventToAllSdks("brandColorsSaved");
        NamedUserSync namedUser = NamedUserSync.getInstance();
        TagEditor tagEditor = namedUser.editTags();
        tagEditor.addTag("accountStatus", "brandColorsSavedTag", true);
        tagEditor.apply();

        String name = "brand_colors_saved_event";
        namedUser.addEvent(CustomEvent.newBuilder(name).build());

        // A swatch without a color leaves this null; Gson's addProperty then writes JSON null, so
        // that color is sent as empty.
        String primary = null;
        if (primaryColorPreview.hasColor) {
            primary = primaryColorPreview.getColor();
        }

        String secondary = null;
        if (secondaryColorPreview.hasColor) {
            secondary = secondaryColorPreview.getColor();
        }

        JsonObject request = new JsonObject();

        JsonObject business = new JsonObject();
        business.addProperty("primary_color",primary);
        business.addProperty("secondary_color",secondary);

        // End card colors follow the new brand colors only where the stored profile already has a
        // meaningful value for them. For example, if only end_card_color_one is set, the body gets
        // end_card_color_one equal to primary and no end_card_color_two key.
        BusinessProfile model = SessionManager.getInstance().findCurrentBusinessProfile();
        if(JsonUtils.isMeaningful(model.endCardColorOne)) {
            business.addProperty("end_card_color_one", primary);
        }

        if(JsonUtils.isMeaningful(model.endCardColorTwo)) {
            business.addProperty("end_card_color_two", secondary);
        }

        request.add("user_business", business);
        BusinessService businessService = new BusinessService();
        // e carries the error and s the success flag. On success the user attributes are refreshed
        // and RESULT_OK is set before confirmExit, which may still show the reminder dialog. On
        // failure a long toast shows the error message and the screen stays open.
        BusinessService.BusinessUpdateCallback callback = (e, s) -> {
            progressShade.setVisibility(View.INVISIBLE);
            if (s) {
                new AnalyticsTracker().refreshUserAttributes();
                this.setResult(RESULT_OK);
                confirmExit();
            } else {
                String message = "updating colors failed: " + e.getMessage();
                Toast.makeText(AppState.instance.displayContext, message, Toast.LENGTH_LONG).show();
            }
        };
        // The business to update comes from the saved session id, not from the intent's model.
        String businessId = SessionManager.getSavedBusinessId();
        businessService.updateBusiness(businessId, request,callback);
    }

    // Intentionally empty.
    public void onProgressPressed(View view) {}
}
