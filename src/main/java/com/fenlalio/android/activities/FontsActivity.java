/*
 * Picks a font from the catalog, or imports and uploads a custom font file. onCreate reads the
 * intent extras, builds one row per name that JsonBuilder returns, highlights the current font and
 * scrolls to it. setCurrentFont changes the current font and recolours every row. finishWithFont
 * broadcasts the chosen name, id, URL and CSS URL, then returns RESULT_OK. Imported files arrive
 * through onActivityResult and are copied, validated, registered and uploaded, and the upload
 * response supplies the URLs before the screen finishes.
 */
package com.fenlalio.android.activities;

import com.koushikdutta.ion.Response;
import com.google.gson.JsonObject;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.FileUtils;
import app.analytics.JsonUtils;
import app.designs.CatalogFont;
import app.designs.CustomFontManager;
import app.events.EventCenter;
import app.fonts.JsonBuilder;
import app.listeners.BaseActivity;
import app.listeners.ChoiceClickListener;
import app.listeners.FontsCloseClickListener;
import app.listeners.FontsDismissListener;
import app.listeners.FontsReceiver;
import app.publish.AlertDialogs;
import app.publish.PostUploader;
import app.state.AppState;
import app.ui.ImportFontFragment;
import app.ripl.helpers.AppHelpers;

import com.fenlalio.android.R;
import com.fenlalio.android.views.PopoverFragmentDismissLayer;
import com.fenlalio.android.views.WaitToInteractView;

import java.io.File;
import java.io.IOException;
import java.util.List;


public class FontsActivity extends BaseActivity {
    public static final int zeroValue = 0;
    public JsonBuilder fontManager;
    public LinearLayout fontList;
    public ScrollView fontScrollView;
    public TextView currentFontTextView;
    public WaitToInteractView waitView;
    public FontsReceiver fontSession;

    public String fontId;
    public String fontName;
    public String fontUrl;
    public String fontCssUrl;
    public String businessFontType;
    public ImportFontFragment importFontsFragment;

    /**
     * Sends every field as it stands. fontUrl and fontCssUrl stay null unless an upload has
     * finished, and fontId is whatever the intent supplied.
     */
    public void notifyFontChanged() {
        Intent fontIntent = new Intent("com.fenlalio.android.fontChanged");
        Bundle fontBundle = new Bundle();
        fontBundle.putSerializable("com.fenlalio.android.fontControlFontName", fontName);
        fontBundle.putSerializable("com.fenlalio.android.fontControlId", fontId);
        fontBundle.putSerializable("com.fenlalio.android.fontControlFontUrl", fontUrl);
        fontBundle.putSerializable("com.fenlalio.android.fontControlFontCssUrl", fontCssUrl);
        fontIntent.putExtras(fontBundle);
        EventCenter.sendBroadcast(fontIntent);
    }

    /**
     * Pops only one back stack entry, and hides the dismiss layer even when there was nothing to
     * pop.
     */
    public final void dismissPopover() {
        if (getSupportFragmentManager().getBackStackEntryCount() > zeroValue) {
            FragmentManager fragManager = getSupportFragmentManager();
            fragManager.popBackStack();
        }
        final PopoverFragmentDismissLayer layer =
                findViewById(R.id.popover_fragment_dismiss_layer);
        layer.setVisibility(View.INVISIBLE);
    }

    /**
     * Without extras, the fields keep their values and the custom font section keeps its layout
     * visibility. Needs the content view to be set, because it looks up add_custom_fonts_section.
     */
    public final void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            fontId = getIntent().getStringExtra("com.fenlalio.android.fontControlId");
            fontName = getIntent().getStringExtra("com.fenlalio.android.fontControlFontName");
            businessFontType = getIntent().getStringExtra("com.fenlalio.android.businessFontType");
            boolean hasCustomFont = getIntent().getBooleanExtra("com.fenlalio.android.shouldShowCustomFont", false);
            int setVisibility = hasCustomFont ? View.VISIBLE : View.GONE;
            findViewById(R.id.add_custom_fonts_section).setVisibility(setVisibility);
        }
    }

    /**
     * The label changes only when the name resolves to a catalog font; a null or unknown name
     * leaves the old label. Every row is then recoloured against the new name.
     */
    public final void setCurrentFont(String fontName) {
        this.fontName = fontName;

        CatalogFont font = null;
        if (this.fontName != null) {
            font = AppState.instance.getGroupModel().getFont(this.fontName);
        }

        if (font != null) {
            currentFontTextView.setText(font.displayName);
            currentFontTextView.setTypeface(font.typeface);
        }

        for (int i = 0; i < fontList.getChildCount(); i ++) {
            View fontCell = fontList.getChildAt(i);
            TextView fontTextView = fontCell.findViewById(R.id.font_text_view);
            updateFontItemHighlight(fontCell, fontTextView);
        }
    }

    public void finishWithFont() {
        notifyFontChanged();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so readIntentExtras reads the new extras. The rows and the
        // label are not refreshed here.
        setIntent(intent);
        readIntentExtras();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
        // All three request codes share the same import path, and any other code is ignored. The
        // early returns below happen before the wait view is shown, so it never stays up after a
        // cancel.
        if ((requestCode == 2) ||
                (requestCode == 15) ||
                (requestCode == 3)) {
            if (resultCode != RESULT_OK) {
                return;
            }
            if (intentData == null) {
                return;
            }
            Uri sourceURI = intentData.getData();
            if (sourceURI == null) {
                return;
            }

            waitView.setVisibility(View.VISIBLE);
            String fileName = FileUtils.getDisplayName(this, sourceURI);
            // Keep only characters that are safe in a file name
            fileName = fileName.replaceAll("[^a-zA-Z0-9-_\\.]", "_");
            CustomFontManager manager = AppState.instance.getGroupModel();
            // For a picked file named "My Font.ttf", the cleaned name is "My_Font.ttf" and the
            // last dot is at index 7, so the font name is "My_Font". A name without a dot is used
            // whole.
            int extensionIndex = fileName.lastIndexOf('.');
            String fontFullName = extensionIndex != -1 ? fileName.substring(0, extensionIndex) : fileName;
            String directoryPath = manager.resolveFontPath(fileName);
            try {
                // The file is copied to its final path first and then validated there, so both
                // failure branches below delete the copy.
                FileUtils.copyUri(sourceURI, Uri.parse(directoryPath));
                if (manager.isValidFontFile(directoryPath)) {
                    CatalogFont newFont = new CatalogFont(fontFullName, directoryPath, false);
                    // The upload succeeds only with no exception and with both "s3_direct_url" and
                    // "media_object" passing optBooleanObject. jsn is null when there is no
                    // response.
                    PostUploader.UploadResultCallback cb = new PostUploader.UploadResultCallback() {
                        @Override
                        public void onResult(Exception single, Response<JsonObject> fontObj) {
                            JsonObject jsn = null;
                            if (fontObj != null) {
                                jsn = fontObj.getResult();
                            }
                            waitView.setVisibility(View.GONE);
                            if ((single != null) ||
                                    (! JsonUtils.optBooleanObject(jsn,"s3_direct_url")) ||
                                    (! JsonUtils.optBooleanObject(jsn, "media_object"))) {
                                Toast.makeText(AppState.instance.displayContext, "There was a problem uploading your business font.", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The URL fields are set before finishWithFont because it broadcasts
                            // whatever they hold.
                            setCurrentFont(fontFullName);
                            fontUrl = JsonUtils.getString(jsn, "s3_direct_url");
                            JsonObject mediaObj = jsn.get("media_object").getAsJsonObject();
                            fontCssUrl = JsonUtils.getString(mediaObj, "css_url");
                            finishWithFont();
                        }
                    };
                    // The font is registered and the custom fonts are reloaded before the upload
                    // starts, so both are done when the callback calls setCurrentFont.
                    manager.registerFont(newFont);
                    manager.loadCustomFonts();
                    manager.uploadFontFile(this.businessFontType, newFont, cb);
                } else {
                    // For an invalid file the wait view is hidden, an alert is shown and the
                    // copied path is deleted recursively.
                    waitView.setVisibility(View.GONE);
                    AlertDialogs.showAlert(this, null, getResources().getString(R.string.CUSTOM_FONT_ALERT_TEXT), "Ok", null);
                    File fil = new File(directoryPath);
                    FileUtils.deleteRecursively(fil);
                }
            } catch (IOException ioe) {
                // When the copy or another I/O step fails, File.delete removes the partial file,
                // and the user sees a toast.
                waitView.setVisibility(View.GONE);
                ioe.printStackTrace();
                new File(directoryPath).delete();
                Toast.makeText(this, "There was a problem importing your font file.", Toast.LENGTH_LONG).show();
            }
            return;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        // The content view and the lookups below must come before readIntentExtras, which needs
        // the custom font section view.
        setContentView(R.layout.activity_fonts);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        toolbar.setNavigationOnClickListener(new FontsCloseClickListener(this));

        fontList = findViewById(R.id.font_list);
        fontScrollView = findViewById(R.id.font_scrollview);
        waitView = (WaitToInteractView) findViewById(R.id.wait_view);
        fontManager = new JsonBuilder();
        currentFontTextView = (TextView) findViewById(R.id.current_font_text_view);

        readIntentExtras();
        {
            CatalogFont font = null;
            if (fontName != null) {
                font = AppState.instance.getGroupModel().getFont(fontName);
            }
            if (font != null) {
                currentFontTextView.setText(font.displayName);
                currentFontTextView.setTypeface(font.typeface);
            }
        }
        fontList.removeAllViewsInLayout();
        fontScrollView.scrollTo(0, 0);
        List<String> fontNames = fontManager.getFontNames();
        for (int i = 0; i < fontNames.size(); i ++) {
            final String name = fontNames.get(i);
            LinearLayout fontCell = (LinearLayout) getLayoutInflater().inflate(R.layout.font_item, fontList, false);
            TextView fontTextView = fontCell.findViewById(R.id.font_text_view);
            // Every name from getFontNames needs an entry in the font map, because a missing one
            // leaves font null and the next line would throw.
            CatalogFont font = (CatalogFont) AppState.instance.getGroupModel().getFonts().get(name);
            fontTextView.setText(font.displayName);
            fontTextView.setTypeface(font.typeface);
            fontTextView.setEllipsize(TextUtils.TruncateAt.END);
            fontTextView.setHorizontallyScrolling(false);
            fontTextView.setSingleLine();
            // Each row hands its name to ChoiceClickListener, and each row is highlighted against
            // the current font as it is added.
            fontCell.setOnClickListener(new ChoiceClickListener(this, name, 0));
            updateFontItemHighlight(fontCell, fontTextView);
            fontList.addView(fontCell);
        }

        // Scroll so the current font shows near the top of the list
        int fontIndex = fontManager.getFontNames().indexOf(fontName);
        // The expression (h * 2) / 3 is worked left to right in integers. For a 150 px cell,
        // yMargin is 100 and a font at index 4 scrolls to 500. A font not in the list gives an
        // index of -1 and a negative value, which ScrollView clamps to the top.
        int fontCellHeight = (int)(AppHelpers.dpToPx(50.0F));
        int yMargin = fontCellHeight * 2/3;
        int scrollPosition = (fontIndex * fontCellHeight) - yMargin;
        fontScrollView.scrollTo(0, scrollPosition);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        EventCenter.unregisterReceiver(fontSession);
    }

    /**
     * Rows are matched by display name. The matching row gets white text on cobalt, and every
     * other row gets charcoal text on white. A null or unknown fontName leaves all rows
     * unhighlighted.
     */
    public final void updateFontItemHighlight(View fontCell, TextView fontTextView) {
        CatalogFont _font = null;
        if (fontName != null) {
            _font = AppState.instance.getGroupModel().getFont(fontName);
        }
        Boolean hasFont = _font != null;
        if (hasFont && fontTextView.getText().equals(_font.displayName)) {
            fontTextView.setTextColor(-1);
            fontCell.setBackgroundColor(AppState.instance.appContext.getResources().getColor(R.color.riplCobalt, (Resources.Theme) null));
        } else {
            fontTextView.setTextColor(AppState.instance.appContext.getResources().getColor(R.color.riplCharcoal, (Resources.Theme) null));
            fontCell.setBackgroundColor(-1);
        }
    }

    public void onSave(View view) {
        // Returns the current fields as they are, without any upload.
        finishWithFont();
    }

    /**
     * Works as a toggle: any back stack entry closes the popover, otherwise the import panel
     * opens. Without info_overlay_container, the fragment is created but never shown.
     */
    public void handleShowImportFontsSection(View v) {
        FragmentManager fragManager = getSupportFragmentManager();
        if (fragManager.getBackStackEntryCount() > zeroValue) {
            dismissPopover();
        } else {
            importFontsFragment = new ImportFontFragment();
            if (findViewById(R.id.info_overlay_container) != null) {
                FragmentManager fragTopManager = getSupportFragmentManager();
                FragmentTransaction fragTop = fragTopManager.beginTransaction();
                fragTop.add(R.id.info_overlay_container, importFontsFragment);
                // Putting the panel on the back stack lets dismissPopover and the back button
                // remove it, and the dismiss layer closes it through FontsDismissListener.
                fragTop.addToBackStack(null);
                fragTop.commit();
                final PopoverFragmentDismissLayer layer =
                        findViewById(R.id.popover_fragment_dismiss_layer);
                layer.setVisibility(View.VISIBLE);
                layer.setDismissHandler(
                        new FontsDismissListener(this));
            }
        }
    }
}
