/*
 * Edits the primary and secondary brand fonts of a business. onCreate loads the BusinessProfile
 * and refreshFontSlots copies its set fonts into the primaryFont and secondaryFont fields. onStart
 * colours each slot by whether its font is in the group model's font map, and shows a two-button
 * dialog when one or both are missing. Tapping a slot opens BusinessInfoFontPickerActivity with
 * request code 1 or 2, and onActivityResult stores the font that was picked; the clear buttons
 * null a field. onSave sends both fields, plus end card fonts that are already set, as a
 * user_business patch through BusinessService.
 */
package com.fenlalio.android.activities;

import com.google.gson.JsonObject;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsTracker;
import app.designs.CatalogFont;
import app.designs.SessionManager;
import app.dialog.AlertBuilder;
import app.dialog.TwoButtonDialog;
import app.editor.NamedValue;
import app.engagement.BusinessProfile;
import app.util.StringUtils;
import app.listeners.BaseActivity;
import app.listeners.FontSettingsCallback;
import app.listeners.FontSettingsCloseListener;
import app.listeners.FontSettingsPrimaryListener;
import app.listeners.FontSettingsSecondaryListener;
import app.state.AppState;
import app.welcome.BusinessService;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.HeaderTextView;

public class FontSettingsActivity extends BaseActivity {
    @SuppressWarnings("unused")
    public static final int zeroValue = 0;
    public TextView primaryFontTextView;
    public TextView secondaryFontTextView;
    public View progressShade;
    public View primaryClearButton;
    public View secondaryClearButton;

    public TextView fontOneHeader;
    public TextView fontTwoHeader;

    public BusinessProfile businessModel;

    public HeaderTextView fontSettingsHeader;

    /**
     * The slot choices being edited; null means the slot is empty. onSave sends these fields, not
     * businessModel.
     */
    public NamedValue primaryFont;
    public NamedValue secondaryFont;

    private static final String TAG = FontSettingsActivity.class.toString();

    public String getReimportFontMessage() {
        return getString(R.string.reimport_font_alert_message);
    }
    public String getReimportPrimaryFontMessage() {
        return getString(R.string.reimport_primary_font_alert_message);
    }
    public String getReimportSecondaryFontMessage() {
        return getString(R.string.reimport_secondary_font_alert_message);
    }

    /**
     * Shows a slot as empty: no text, a hidden clear button and the plus background. The text gets
     * the OpenSans typeface in charcoal, or turns red when the group model has no OpenSans. It
     * leaves the slot's NamedValue field alone, so callers that clear a slot null it themselves.
     */
    public final void resetFontSlot(View clearButton, TextView fontName) {
        CatalogFont _font = AppState.instance.getGroupModel().getFont("OpenSans");
        if (_font == null) {
            fontName.setTextColor(AppState.instance.appContext.getColor(R.color.red));
        } else {
            fontName.setTextColor(AppState.instance.appContext.getColor(R.color.riplCharcoal));
            fontName.setTypeface(_font.typeface);
        }
        fontName.setText(null);
        clearButton.setVisibility(View.INVISIBLE);
        fontName.setBackground(getApplicationContext().getDrawable(R.drawable.ripl_cloud_rounded_corners_with_plus));
    }

    public void refreshFontSlots() {
        // A slot counts as set only when its key is non-null and non-empty. businessModel and its
        // primaryFont must both be non-null, or this line throws.
        Boolean hasPrimary = this.businessModel.primaryFont.key != null && this.businessModel.primaryFont.key.length() != 0;
        if (hasPrimary) {
            // The field now points at the profile's own NamedValue, so later reads in onStart and
            // onSave use that object.
            this.primaryFont = this.businessModel.primaryFont;
            primaryFontTextView.setText(primaryFont.sortKey);
            primaryClearButton.setVisibility(View.VISIBLE);
            primaryFontTextView.setBackground(getApplicationContext().getDrawable(R.drawable.ripl_white_with_silver_round_border));
        } else {
            resetFontSlot(primaryClearButton, primaryFontTextView);
        }

        // The secondary slot follows the same rule, and its result does not depend on the primary
        // slot.
        Boolean hasSecondary = this.businessModel.secondaryFont.key != null
                && this.businessModel.secondaryFont.key.length() != 0;

        if (hasSecondary) {
            this.secondaryFont = this.businessModel.secondaryFont;
            secondaryFontTextView.setText(secondaryFont.sortKey);
            secondaryClearButton.setVisibility(View.VISIBLE);
            secondaryFontTextView.setBackground(getApplicationContext().getDrawable(R.drawable.ripl_white_with_silver_round_border));
        } else {
            resetFontSlot(secondaryClearButton, secondaryFontTextView);
        }
    }

    /**
     * Returns true for an empty slot (null font or "" key) without touching the colour. A key
     * found in the font map also returns true and sets charcoal text. An unknown key sets the text
     * colour to -65536 and returns false, which onStart uses to ask the user to re-import.
     */
    public final boolean applyFontSlotState(TextView displayNameTextView, NamedValue font) {
        if ((font == null) || ("".equals(font.key))) {
            return true;
        }
        Boolean fontOnDeviceAndNetwork = AppState.instance.getGroupModel().getFonts().containsKey(font.key);
        if (fontOnDeviceAndNetwork) {
            displayNameTextView.setTextColor(getResources().getColor(R.color.riplCharcoal, null));
            return true;
        } else {
            displayNameTextView.setTextColor(-65536);
            return false;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Both calls run before any test, so each slot gets coloured even when the other one
        // fails.
        boolean primaryHandled = applyFontSlotState(primaryFontTextView, this.primaryFont);
        boolean secondaryHandled = applyFontSlotState(secondaryFontTextView, this.secondaryFont);
        boolean primaryFailed = ! primaryHandled;
        boolean secondaryFailed = ! secondaryHandled;
        if (primaryFailed || secondaryFailed) {
            TwoButtonDialog.CloseListener dlgListener = null;
            String msg;
            String okBtnText;
            String skipBtnText;
            // Both missing gives the combined message and FontSettingsCallback. Only the secondary
            // missing (primary handled) gives the secondary message. Otherwise only the primary is
            // missing.
            if (primaryFailed && secondaryFailed) {
                msg = this.getReimportFontMessage();
                okBtnText = getString(R.string.ok_confirm);
                skipBtnText = getString(R.string.remove_fonts_button);
                dlgListener = new FontSettingsCallback(this);
            } else if (primaryHandled) {
                msg = this.getReimportSecondaryFontMessage();
                okBtnText = getString(R.string.add_now_button);
                skipBtnText = getString(R.string.remove_font_button);
                dlgListener = new FontSettingsSecondaryListener(this);
            } else {
                msg = this.getReimportPrimaryFontMessage();
                okBtnText = getString(R.string.add_now_button);
                skipBtnText = getString(R.string.remove_font_button);
                dlgListener = new FontSettingsPrimaryListener(this);
            }
            AlertBuilder builder = new AlertBuilder(this);
            builder.setTitle(R.string.reimport_font_alert_title);
            builder.message = msg;
            builder.confirmText = okBtnText;
            builder.declineText = skipBtnText;
            builder.listener = dlgListener;
            // The cast relies on AlertBuilder.build returning a TwoButtonDialog; it is shown with
            // no fragment tag.
            TwoButtonDialog _dialog = (TwoButtonDialog) builder.build();
            _dialog.show(this.getSupportFragmentManager(), null);
        }

        // Each slot's typeface comes from its own key, or from "OpenSans" when the slot field is
        // null. For example, a null primaryFont looks up "OpenSans", and a primaryFont with key
        // "X" looks up "X".
        CatalogFont defaultFontPrimary;
        CatalogFont defaultFontSecondary;
        {
            String fontToUse = "OpenSans";
            if (primaryFont != null) {
                fontToUse = primaryFont.key;
            }
            defaultFontPrimary = AppState.instance.getGroupModel().getFont(fontToUse);
        }
        {
            String fontToUse = "OpenSans";
            if (secondaryFont != null) {
                fontToUse = secondaryFont.key;
            }
            defaultFontSecondary = AppState.instance.getGroupModel().getFont(fontToUse);
        }

        // textColor holds a colour resource id that getColor resolves. The colours set here
        // replace the text colour that applyFontSlotState set above.
        int textColor = R.color.red;
        if (defaultFontPrimary != null) {
            textColor = R.color.riplCharcoal;
        }
        primaryFontTextView.setTextColor(AppState.instance.appContext.getColor(textColor));
        // When the lookup fails the slot keeps its current typeface and only turns red.
        if (defaultFontPrimary != null) {
            primaryFontTextView.setTypeface(defaultFontPrimary.typeface);
        }

        textColor = R.color.red;
        if (defaultFontSecondary != null) {
            textColor = R.color.riplCharcoal;
        }

        secondaryFontTextView.setTextColor(AppState.instance.appContext.getColor(textColor));
        if (defaultFontSecondary != null) {
            secondaryFontTextView.setTypeface(defaultFontSecondary.typeface);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        // The content view has to be set before the findViewById calls below and before
        // refreshFontSlots uses the views they return.
        setContentView(R.layout.activity_font_settings);

        primaryFontTextView = (TextView) findViewById(R.id.primary_font_select_text_view);
        secondaryFontTextView = (TextView) findViewById(R.id.secondary_font_select_text_view);
        progressShade = (View) findViewById(R.id.progress_shade);
        View progressBar = findViewById(R.id.progress_bar);
        primaryClearButton = (View) findViewById(R.id.primary_font_clear_button);
        secondaryClearButton = (View) findViewById(R.id.secondary_font_clear_button);
        fontSettingsHeader = (HeaderTextView) findViewById(R.id.font_settings_header);
        fontOneHeader = (TextView) findViewById(R.id.font_one_header);
        fontTwoHeader = (TextView) findViewById(R.id.font_two_header);

        // The business comes from the "businessModel" serializable extra. The slot fields start
        // null; refreshFontSlots copies in its fonts that are set, and from here on only the fields
        // change.
        businessModel = (BusinessProfile) getIntent().getSerializableExtra("businessModel");
        primaryFont = null;
        secondaryFont = null;

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar's navigation button goes to FontSettingsCloseListener, not to onBackPressed.
        toolbar.setNavigationOnClickListener(new FontSettingsCloseListener(this));

        // initOptionalViews runs before refreshFontSlots, so an override can adjust views before
        // the slots are filled.
        initOptionalViews();
        refreshFontSlots();
        // The shade starts hidden and is shown only while onSave's request is in flight.
        progressShade.setVisibility(View.INVISIBLE);
    }

    /**
     * Empty here; because it is public and not final, a subclass can override it.
     */
    public void initOptionalViews() {
    }

    /**
     * Passed to the picker as the businessFontType extra. This method is not final, so a subclass
     * can return a different type.
     */
    public String getPrimaryFontType() {
        return "BusinessPrimaryFont";
    }

    public String getSecondaryFontType() {
        return "BusinessSecondaryFont";
    }

    public void onPrimaryFontClicked(View view) {
        // An empty slot passes a null name, so the picker gets no current font.
        String currentFontName = primaryFont != null ? primaryFont.key : null;
        String fontType = getPrimaryFontType();
        Intent intent = new Intent(this, BusinessInfoFontPickerActivity.class);
        intent.putExtra("com.fenlalio.android.fontControlFontName", currentFontName);
        intent.putExtra("com.fenlalio.android.shouldShowCustomFont", true);
        intent.putExtra("com.fenlalio.android.businessFontType", fontType);
        // Request code 1 tells onActivityResult the result belongs to the primary slot.
        startActivityForResult(intent, 1);
    }

    public void onSecondaryFontClicked(View view) {
        String currentFontName = secondaryFont != null ? secondaryFont.key : null;
        String fontType = getSecondaryFontType();
        Intent intent = new Intent(this, BusinessInfoFontPickerActivity.class);
        intent.putExtra("com.fenlalio.android.fontControlFontName", currentFontName);
        intent.putExtra("com.fenlalio.android.shouldShowCustomFont", true);
        intent.putExtra("com.fenlalio.android.businessFontType", fontType);
        // Request code 2 marks the secondary slot.
        startActivityForResult(intent, 2);
    }

    /**
     * Clears only the local choice; the server sees it only when onSave sends this slot as null.
     */
    public void onPrimaryFontCleared(View view) {
        primaryFont = null;
        resetFontSlot(primaryClearButton, primaryFontTextView);
    }
    public void onSecondaryFontCleared(View view) {
        secondaryFont = null;
        resetFontSlot(secondaryClearButton, secondaryFontTextView);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored, and with RESULT_OK data is assumed non-null. A
        // null font name leaves the slot as it was.
        if (resultCode == RESULT_OK) {
            String fontName = data.getStringExtra("com.fenlalio.android.fontControlFontName");
            if (requestCode == 1) {
                if (fontName != null) {
                    String cssUrl = data.getStringExtra("com.fenlalio.android.fontControlFontCssUrl");
                    String publicUrl = data.getStringExtra("com.fenlalio.android.fontControlFontUrl");
                    // A new NamedValue is built from the name and both URLs returned by the
                    // picker, and it replaces the slot's previous object.
                    primaryFont = new NamedValue(fontName, cssUrl, publicUrl);
                    primaryFontTextView.setText(primaryFont.sortKey);
                    primaryClearButton.setVisibility(View.VISIBLE);
                    primaryFontTextView.setBackground(getApplicationContext().getDrawable(R.drawable.ripl_white_with_silver_round_border));
                }
            } else if (requestCode == 2) {
                if (fontName != null) {
                    String cssUrl = data.getStringExtra("com.fenlalio.android.fontControlFontCssUrl");
                    String publicUrl = data.getStringExtra("com.fenlalio.android.fontControlFontUrl");
                    secondaryFont = new NamedValue(fontName, cssUrl, publicUrl);
                    secondaryFontTextView.setText(secondaryFont.sortKey);
                    secondaryClearButton.setVisibility(View.VISIBLE);
                    secondaryFontTextView.setBackground(getApplicationContext().getDrawable(R.drawable.ripl_white_with_silver_round_border));
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        AppState.instance.getPostModel().logEventToAllSdks("brandFontClosed");
        this.finish();
    }

    public void onProgressPressed(View v) {
    }

    /**
     * An empty slot sends its name and URL as null. Gson's addProperty stores those as JSON nulls,
     * so the patch clears that font on the server.
     */
    public void onSave(View view) {
        String primaryFontName = null;
        String primaryFontUrl = null;
        if (this.primaryFont != null) {
            primaryFontName = this.primaryFont.key;
            primaryFontUrl = this.primaryFont.extra;
        }
        String secondaryFontName = null;
        String secondaryFontUrl = null;
        if (this.secondaryFont != null) {
            secondaryFontName = this.secondaryFont.key;
            secondaryFontUrl = this.secondaryFont.extra;
        }
        BusinessService businessService = new BusinessService();
        BusinessService.BusinessUpdateCallback updateCallback = new BusinessService.BusinessUpdateCallback() {
            @Override
            public void onResult(Exception e, boolean success) {
                // The shade is hidden on both paths. On failure the screen stays open for another
                // try, and e is assumed non-null when success is false.
                progressShade.setVisibility(View.INVISIBLE);
                if (!success) {
                    String errorMessage = new StringBuilder().
                            append("updating font failed: ").
                            append(e.getMessage()).toString();
                    Toast.makeText(AppState.instance.displayContext, errorMessage, Toast.LENGTH_LONG).show();
                    return;
                }
                AnalyticsTracker tracker = AppState.instance.getPostModel();
                tracker.refreshUserAttributes();
                tracker.logEventToAllSdks("brandFontSaved");
                // RESULT_OK is set only after a successful update, so the caller can tell a saved
                // change from a back press.
                setResult(RESULT_OK);
                finish();
            }
        };
        JsonObject bizPatch = new JsonObject();
        JsonObject userBusinessObj = new JsonObject();
        userBusinessObj.addProperty("primary_font", primaryFontName);
        userBusinessObj.addProperty("primary_font_url", primaryFontUrl);
        userBusinessObj.addProperty("secondary_font", secondaryFontName);
        userBusinessObj.addProperty("secondary_font_url", secondaryFontUrl);

        // The end card check uses the session's current business profile, not the businessModel
        // from the intent.
        BusinessProfile biz = SessionManager.getInstance().findCurrentBusinessProfile();
        // End card fonts follow the brand fonts only when they are already set
        if (!StringUtils.isBlank(biz.endCardFontOne.key)) {
            userBusinessObj.addProperty("end_card_font_one", primaryFontName);
            userBusinessObj.addProperty("end_card_font_one_url", primaryFontUrl);
        }
        if (!StringUtils.isBlank(biz.endCardFontTwo.key)) {
            userBusinessObj.addProperty("end_card_font_two", secondaryFontName);
            userBusinessObj.addProperty("end_card_font_two_url", secondaryFontUrl);
        }
        bizPatch.add("user_business", userBusinessObj);

        String businessId = SessionManager.getSavedBusinessId();
        // The shade goes up before the request starts, and only the update callback takes it down.
        progressShade.setVisibility(View.VISIBLE);
        businessService.updateBusiness(businessId, bizPatch, updateCallback);
    }
}
