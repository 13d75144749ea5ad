/*
 * Edits the brand end slide (tagline, contact, logo toggle, two fonts and two colors) with a live
 * preview in a web view. onCreate copies the stored business profile into a working
 * SimpleBusinessProfile, pushes it and any saved layout position data into the shared EditorState,
 * binds the inputs and preview, and registers a receiver for animation and watermark broadcasts.
 * Font and color edits happen in child activities under request codes 1111 and 1112; their results
 * update the working model, the views and the preview. Back and Save both call saveBusinessModel,
 * which reads position data back from the editor state and, only if something changed, sends it
 * through BusinessService while the wait view is up.
 */
package com.fenlalio.android.activities;

import app.analytics.JsonUtils;
import app.analytics.SharedPrefs;
import app.state.AppState;
import app.editor.BaseEditorMediator;
import app.editor.EditorMediator;
import app.editor.EditorState;
import app.editor.NamedValue;
import app.editor.ScriptResultLoggerC;
import app.events.EventCenter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.designs.CatalogFont;
import app.designs.CustomFontManager;
import app.designs.SessionManager;
import app.engagement.BusinessProfile;
import app.engagement.SimpleBusinessProfile;
import app.publish.StoragePermissions;
import app.listeners.BrandSlideClickListener;
import app.listeners.BrandSlideFocusHandler;
import app.listeners.BrandSlideFocusListener;
import app.listeners.BrandSlideLayoutListener;
import app.listeners.BrandSlideTouchListener;
import app.listeners.MixFlowBaseActivity;
import app.listeners.RemixCheckboxListener;
import app.welcome.BusinessService;
import app.util.StringUtils;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.ColorView;
import com.fenlalio.android.controls.ProfileImageView;
import com.fenlalio.android.controls.RiplResizingWebView;
import com.fenlalio.android.controls.RiplWebView;
import com.fenlalio.android.views.WaitToInteractView;

import java.lang.ref.WeakReference;

public class BrandSlideActivity extends MixFlowBaseActivity implements RiplWebView.ResizeListener {

    /**
     * Working copy built from the stored profile's raw JSON; edits land here and are compared
     * against the stored profile on save.
     */
    public SimpleBusinessProfile businessModel;

    /**
     * Flipped by toggleMagnifier to choose between the enlarged and default preview sizes.
     */
    public boolean isMagnified = false;
    /**
     * Its visibility doubles as a busy flag: saveBusinessModel does nothing while it is visible.
     * The receiver shows it on a watermark change and hides it when the preview animation starts.
     */
    public WaitToInteractView waitView;
    public EditText contactInput;
    public EditText taglineInput;
    public CheckBox showLogoCheckbox;
    public EditorMediator htmlBridge;
    /**
     * Shared editor state taken from AppState; onCreate only pushes data into it when it is
     * non-null.
     */
    public EditorState htmlMediator;
    public RiplWebView webView;
    /**
     * Holds the activity only weakly; it is registered in onCreate and unregistered in onDestroy.
     */
    public MediatorReceiver receiver2 = new MediatorReceiver(this);
    public RiplResizingWebView previewContainer;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregistering stops broadcasts reaching an activity that is being destroyed.
        EventCenter.unregisterReceiver(receiver2);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_brand_slide);

        htmlMediator = AppState.instance.serverModel;
        BusinessProfile model = SessionManager.getInstance().findCurrentBusinessProfile();
        businessModel = new SimpleBusinessProfile(model.rawJson);
        if(htmlMediator != null) {
            htmlMediator.templateData = businessModel;

            // The saved position data is merged into the editor state under
            // "endCardLayoutPositionData", starting from an empty object when the state has none.
            // For example, with no state JSON and stored position data P, stateJson becomes
            // {"endCardLayoutPositionData": P}.
            if(businessModel.endCardPositionData != null) {
                JsonElement element = htmlMediator.getStateJsonObject();
                if (element == null) {
                    element = JsonUtils.parseElement("{}");
                }
                JsonObject root = element.getAsJsonObject();
                root.add("endCardLayoutPositionData", JsonUtils.parseElement(businessModel.endCardPositionData));
                htmlMediator.stateJson = root.toString();
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BrandSlideClickListener(this));
        previewContainer = findViewById(R.id.brand_slide_preview);
        webView = previewContainer.getWebView();

        // The field is null on a fresh instance, so the bridge and its JavaScript interface are
        // set up once per instance.
        if (htmlBridge == null) {
            htmlBridge = new EditorMediator(webView);
            // Page scripts reach webView.jsBridge under the name "androidInterface".
            webView.addJavascriptInterface(webView.jsBridge, "androidInterface");
        }

        BaseEditorMediator mediator = htmlBridge;
        // The preview renders the design's "end-card-preview" page, which is created if the design
        // lacks it.
        mediator.template = mediator.getDesign().getOrCreatePage("end-card-preview");

        webView.setOnTouchListener(new BrandSlideTouchListener(this));
        webView.setDelegate(new WeakReference<>(this));

        showLogoCheckbox = findViewById(R.id.show_logo_checkbox);
        // Checked only when the working profile both has a logo and has its logo flag set.
        showLogoCheckbox.setChecked(businessModel.hasLogo && businessModel.logoFlag);
        showLogoCheckbox.setOnClickListener(new RemixCheckboxListener(this));

        // Must run after showLogoCheckbox is bound, because updateLogoView can check it and change
        // its visibility.
        updateLogoView();
        updateFontViews();
        updateColorViews();

        taglineInput = findViewById(R.id.tagline_text_input);
        contactInput = findViewById(R.id.contact_text_input);

        if(businessModel != null) {
            if(!StringUtils.isBlank(businessModel.tagline)) {
                taglineInput.setText(businessModel.tagline);
            }
            if(!StringUtils.isBlank(businessModel.contact)) {
                contactInput.setText(businessModel.contact);
            }
        }

        // The text watchers are attached after the stored text is filled in, so filling the inputs
        // does not fire them.
        taglineInput.addTextChangedListener(new RemixNameSaver(this));
        taglineInput.setOnFocusChangeListener(new BrandSlideFocusListener(this));

        contactInput.addTextChangedListener(new RemixDescriptionSaver(this));
        contactInput.setOnFocusChangeListener(new BrandSlideFocusHandler(this));

        // Both actions are handled in MediatorReceiver.onReceive.
        EventCenter.registerReceiver(receiver2, "com.fenlalio.android.brandSlideHtmlMediatorAnimationStarted");
        EventCenter.registerReceiver(receiver2, "com.fenlalio.android.watermarkManipulatedEvent");

        previewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new BrandSlideLayoutListener(this));

        waitView = findViewById(R.id.wait_view);
    }

    @Override
    public final void onResized() {
        htmlBridge.webView.evaluateScript("handleWindowResize();", new ScriptResultLoggerC());
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            String taglineFont = data.getStringExtra("taglineFont");
            String taglineFontUrl = data.getStringExtra("taglineFontUrl");
            String taglineFontCssUrl = data.getStringExtra("taglineFontCssUlr");
            businessModel.endCardFontOne = new NamedValue(taglineFont, taglineFontCssUrl,taglineFontUrl);
            String contactFont = data.getStringExtra("contactFont");
            String contactFontUrl = data.getStringExtra("contactFontUrl");
            String contactFontCssUrl = data.getStringExtra("contactFontCssUrl");
            businessModel.endCardFontTwo = new NamedValue(contactFont, contactFontCssUrl,contactFontUrl);
            updateFontViews();
            copyFontsToMediator();
            refreshPreview();
        } else if (requestCode == 1112 && resultCode == RESULT_OK) {
            // Either color may be null, which BrandSlideColorsActivity sends for a cleared swatch.
            String colorOne = data.getStringExtra("colorOne");
            String colorTwo = data.getStringExtra("colorTwo");
            businessModel.endCardColorOne = colorOne;
            businessModel.endCardColorTwo = colorTwo;
            updateColorViews();
            refreshPreview();
        }
    }

    /**
     * Adapts TextWatcher so a subclass only supplies onInputChanged, which runs on every text
     * change; the other two callbacks are final no-ops.
     */
    public static class InputChangeWatcher implements TextWatcher {
        // Expected to be overridden.
        public void onInputChanged() {
            throw null;
        }
        @Override
        public final void afterTextChanged(Editable s) {}
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            onInputChanged();
        }
    }

    public void onPreviewClicked(View view) {
        refreshPreview();
    }

    @Override
    public final void onBackPressed() {
        saveBusinessModel();
    }

    public void onSave(View view) {
        saveBusinessModel();
    }

    /**
     * Values that StringUtils.isBlank calls blank are written as JSON null rather than as a
     * string, so null or blank text is sent as empty.
     */
    public static void putOptionalString(JsonObject json, String key, String value) {
        json.addProperty(key, StringUtils.isBlank(value) ? null : value);
    }

    /**
     * Runs the script from getSetScriptFormat through the bridge; called after font, color or logo
     * changes and on a preview tap.
     */
    public final void refreshPreview() {
        htmlBridge.runScript(htmlBridge.getSetScriptFormat());
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            SharedPrefs.putBoolean2("storagePermissionsPromptSeen", true);
        } else {
            if (requestCode == 0) {
                launchWatermarkPicker();
            }
        }
    }

    /**
     * Opens the watermark picker at once when storage permission is already held; otherwise it
     * asks first, and onRequestPermissionsResult finishes the job.
     */
    public void uploadNewLogo(View view) {
        StoragePermissions storagePermissions = new StoragePermissions();
        if (!StoragePermissions.hasStoragePermissions()) {
            storagePermissions.requestStoragePermissions(this, 0);
        } else {
            launchWatermarkPicker();
        }
    }

    /**
     * Started without a result code; the extras mark it as picking a logo for this screen and tell
     * it not to process or restore the mix model.
     */
    public final void launchWatermarkPicker() {
        Intent intent = new Intent(this, WatermarkPickerActivity.class);
        intent.putExtra("processImagesForMixModel", false);
        intent.putExtra("pickingLogo", true);
        intent.putExtra("skipRestoreMixModel", true);
        intent.putExtra("watermarkPickerSourceActivity", "brandSlideActivity");

        startActivity(intent);
    }

    /**
     * Hands the current working model, edits included, to the font screen; its answer arrives in
     * onActivityResult under 1111.
     */
    public void editFonts(View view) {
        BusinessProfile saved = businessModel;
        Intent intent = new Intent(this, BrandSlideFontSettingsActivity.class);
        intent.putExtra("businessModel", saved);
        this.startActivityForResult(intent, 1111);
    }

    public void editColors(View view) {
        BusinessProfile saved = businessModel;
        Intent intent = new Intent(this, BrandSlideColorsActivity.class);
        intent.putExtra("businessModel", saved);
        this.startActivityForResult(intent, 1112);
    }

    /**
     * Both font slots are dereferenced in bindFontView, so the working model must hold a non-null
     * NamedValue for each.
     */
    public final void updateFontViews() {
        NamedValue font1 = businessModel.endCardFontOne;
        TextView fontOneTextView = findViewById(R.id.font_one_text_view);
        bindFontView(fontOneTextView,font1);

        NamedValue font2 = businessModel.endCardFontTwo;
        TextView fontTwoTextView = findViewById(R.id.font_two_text_view);
        bindFontView(fontTwoTextView,font2);
    }

    /**
     * A stored end card color sets the swatch; a missing one resets it to its empty look.
     */
    public final void updateColorViews() {
        ColorView slideColorOne = findViewById(R.id.brandSlideColorOne);
        if(businessModel.hasEndCardColorOne()) {
            slideColorOne.setColor2(businessModel.endCardColorOne);
        } else {
            slideColorOne.reset();
        }

        ColorView slideColorTwo = findViewById(R.id.brandSlideColorTwo);
        if(businessModel.hasEndCardColorTwo()) {
            slideColorTwo.setColor2(businessModel.endCardColorTwo);
        } else {
            slideColorTwo.reset();
        }

    }

    /**
     * The image comes from the session's profile image URL, with the placeholder and any cached
     * image cleared so loadImage fetches it fresh. Visibility of the checkbox follows the stored
     * profile's logo, not the working copy.
     */
    public final void updateLogoView() {
        ProfileImageView remixLogo = findViewById(R.id.brand_slide_logo);
        remixLogo.imageUrl = SessionManager.getInstance().getProfileImageUrl();
        remixLogo.placeholderResId = 0;
        remixLogo.image = null;
        remixLogo.loadImage();

        boolean hasLogo = SessionManager.getInstance().findCurrentBusinessProfile().hasLogo;

        // Auto-select showLogo option
        if(!businessModel.hasLogo && hasLogo) {
            showLogoCheckbox.setChecked(true);
        }

        showLogoCheckbox.setVisibility(hasLogo? View.VISIBLE: View.GONE);
    }

    /**
     * The label shows the sortKey. Text turns red when the key is not found by CustomFontManager
     * and charcoal otherwise, and the catalog typeface is applied only when one is found. A key
     * that is not meaningful gets the rounded background with a plus.
     */
    public final void bindFontView(TextView view, NamedValue namedValue) {
        view.setText(namedValue.sortKey);
        String key = namedValue.key;
        CatalogFont catalogFont = CustomFontManager.getFont(key);
        int colorResId = catalogFont == null? R.color.red: R.color.riplCharcoal;
        Context context = AppState.instance.appContext;
        view.setTextColor(context.getColor(colorResId));

        if( catalogFont != null) {
            view.setTypeface(catalogFont.typeface);
        }
        int backgroundResId = JsonUtils.isMeaningful(namedValue.key)? R.drawable.ripl_white_with_silver_round_border: R.drawable.ripl_cloud_rounded_corners_with_plus;
        view.setBackground(getApplicationContext().getDrawable(backgroundResId));
    }

    public void onMagnifyingGlassClick(View view) {
        toggleMagnifier();
    }

    /**
     * Flips the magnified state, swaps the icon, hides the keyboard from whichever input has focus
     * when magnifying, then sizes the preview by aspect ratio. Enlarged 16:9 fills the width with
     * wrapped height; enlarged 9:16 wraps the width and takes its height from the layout weight in
     * brand_slide_tall_weight; any other ratio becomes a square as wide as the container, such as
     * 1080 by 1080 for a 1080 px container.
     */
    public final void toggleMagnifier() {
        isMagnified = !isMagnified;
        int magnifyResId = isMagnified? R.drawable.magnify_minus: R.drawable.magnify_plus;
        Drawable magnifyingGlass = getDrawable(magnifyResId);
        ImageView magnifyingGlassView = findViewById(R.id.magnifying_glass_image);
        magnifyingGlassView.setImageDrawable(magnifyingGlass);
        String aspectRatio = htmlMediator.aspectRatio;

        if(isMagnified && taglineInput.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(taglineInput.getWindowToken(), 0);
            taglineInput.clearFocus();
        } else if(isMagnified && contactInput.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contactInput.getWindowToken(), 0);
            contactInput.clearFocus();
        }

        if(isMagnified) {
            if (aspectRatio.equals("16:9")) {
                setPreviewSize(-1, -2);
            } else if (aspectRatio.equals("9:16")) {
                LinearLayout.LayoutParams layoutParams = ( LinearLayout.LayoutParams) previewContainer.getLayoutParams();
                layoutParams.width = -2;
                layoutParams.height = 0;
                TypedValue weightAttr = new TypedValue();
                getResources().getValue(R.dimen.brand_slide_tall_weight, weightAttr, true);
                float tallWeight = weightAttr.getFloat();
                layoutParams.weight = tallWeight;
                previewContainer.setLayoutParams(layoutParams);
                previewContainer.requestLayout();
            } else {
                LinearLayout parent = findViewById(R.id.container);
                int parentWidth = parent.getWidth();
                setPreviewSize(parentWidth, parentWidth);
            }
        } else {
            // The default size is a square of brand_slide_preview_size; for 9:16 the weight set
            // while magnified is zeroed so the fixed height applies again.
            int widthDp = getResources().getDimensionPixelSize(R.dimen.brand_slide_preview_size);
            if (aspectRatio.equals("9:16")) {
                LinearLayout.LayoutParams layoutParams = ( LinearLayout.LayoutParams) previewContainer.getLayoutParams();
                layoutParams.weight = 0;
            }
            setPreviewSize(widthDp, widthDp);
        }
    }

    /**
     * -1 and -2 here are the layout constants MATCH_PARENT and WRAP_CONTENT; requestLayout makes
     * the new size take effect.
     */
    public final void setPreviewSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = previewContainer.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        previewContainer.setLayoutParams(layoutParams);
        previewContainer.requestLayout();
    }

    /**
     * Returns while the wait view shows, so a pending request or preview load blocks saving.
     * Position data is read back from the editor state, or set to an empty string when the state
     * is not a JSON object. The working copy is then compared field by field with the stored
     * profile; when nothing differs the screen finishes without a request.
     */
    public final void saveBusinessModel() {
        if(waitView.getVisibility() == View.VISIBLE) {
            return;
        }

        BusinessProfile saved = businessModel;
        EditorState state = htmlMediator;
        JsonElement element = state.getStateJsonObject();

        if(element instanceof JsonObject) {
            JsonObject root = (JsonObject) element;
            saved.endCardPositionData = JsonUtils.getString(root,"endCardLayoutPositionData");
        } else {
            saved.endCardPositionData = "";
        }

        copyFontsToMediator();
        BusinessProfile model = SessionManager.getInstance().findCurrentBusinessProfile();
        boolean changed = ((saved == null)
                || ((model == null)
                || (saved.logoFlag != model.logoFlag)
                || !StringUtils.areEqual(saved.tagline, model.tagline)
                || !StringUtils.areEqual(saved.contact, model.contact)
                || !StringUtils.areEqual(saved.endCardColorOne, model.endCardColorOne)
                || !StringUtils.areEqual(saved.endCardColorTwo, model.endCardColorTwo)
                || !saved.endCardFontOne.equals(model.endCardFontOne)
                || !saved.endCardFontTwo.equals(model.endCardFontTwo)
                || !StringUtils.areEqual(saved.endCardPositionData, model.endCardPositionData)
                || !StringUtils.areEqual(saved.profileImageUrl, model.profileImageUrl)
        ));

        if(!changed) {
            finish();
            return;
        }

        if(waitView.getVisibility() == View.VISIBLE) {
            return;
        }

        // From here until a broadcast hides it, the visible wait view makes further save attempts
        // return early.
        waitView.setVisibility(View.VISIBLE);

        // The callback holds the activity only weakly, so the pending request does not keep it
        // alive.
        WeakReference ref = new WeakReference<>(this);
        ActivityRefCallback callback = new ActivityRefCallback(ref);

        JsonObject businessData = new JsonObject();
        {
            // Every optional string goes through putOptionalString; each font sends its key plus
            // its extra field as the matching "_url" value.
            businessData.addProperty("logo_flag", businessModel.logoFlag);
            putOptionalString(businessData, "tagline", businessModel.tagline);
            putOptionalString(businessData, "contact", businessModel.contact);
            putOptionalString(businessData, "end_card_color_one", businessModel.endCardColorOne);
            putOptionalString(businessData, "end_card_color_two", businessModel.endCardColorTwo);
            putOptionalString(businessData, "end_card_font_one", businessModel.endCardFontOne.key);
            putOptionalString(businessData, "end_card_font_one_url", businessModel.endCardFontOne.extra);
            putOptionalString(businessData, "end_card_font_two", businessModel.endCardFontTwo.key);
            putOptionalString(businessData, "end_card_font_two_url", businessModel.endCardFontTwo.extra);
            putOptionalString(businessData, "end_card_position_data", businessModel.endCardPositionData);
            JsonObject body = new JsonObject();
            body.add("user_business", businessData);
            BusinessService businessService = new BusinessService();
            String businessId = SessionManager.getSavedBusinessId();
            businessService.updateBusiness(businessId, body, new BrandSlideFailureListener(callback));
        }
    }

    /**
     * Font one goes into the editor state's accentColor and font two into textColor, each only
     * when that font's value is meaningful; otherwise the state keeps its previous value.
     */
    public final void copyFontsToMediator() {
        NamedValue namedValue = businessModel.endCardFontOne;
        boolean meaningful = JsonUtils.isMeaningful(namedValue.value);
        if(meaningful) {
            htmlMediator.accentColor = namedValue;
        }
        NamedValue namedValue2 = businessModel.endCardFontTwo;
        boolean meaningful2 = JsonUtils.isMeaningful(namedValue2.value);
        if(meaningful2) {
            htmlMediator.textColor = namedValue2;
        }
    }

    /**
     * Holds the activity weakly and ignores broadcasts once it has been collected.
     */
    public static final class MediatorReceiver extends BroadcastReceiver {

        public WeakReference<BrandSlideActivity> activityRef;

        public MediatorReceiver(BrandSlideActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BrandSlideActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            if ("com.fenlalio.android.brandSlideHtmlMediatorAnimationStarted".equals(action)) {
                // Fades the preview in from transparent over 350 ms and hides the wait view, which
                // allows saving again.
                ObjectAnimator animator = ObjectAnimator.ofFloat(activity.previewContainer, "alpha", 0.0F, 1.0F);
                animator.setDuration(350L);
                animator.start();
                activity.waitView.setVisibility(View.GONE);
            } else if ("com.fenlalio.android.watermarkManipulatedEvent".equals(action)) {
                // A logo change shows the wait view, reloads the logo and refreshes the preview;
                // the wait view stays until the next animation-started broadcast.
                activity.waitView.setVisibility(View.VISIBLE);
                activity.updateLogoView();
                activity.refreshPreview();
            }
        }
    }

    /**
     * A marker interface with no methods; ActivityRefCallback implements it.
     */
    public interface ActivityCallback {
    }
}
