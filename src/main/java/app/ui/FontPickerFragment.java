/*
 * Font chooser for the editor's text styling, built on AppState.instance.serverModel. onCreateView
 * fills a vertical list with the fonts of the first font element on the current page that has any.
 * Tapping a font reaches onColorSelected through the adapter's weak listener, which broadcasts a
 * text property change for the first font style in the style settings. onDone re-syncs the
 * adapter's selection with that style and scrolls to it. onDismiss logs an event and opens the
 * full font catalog activity for the same style.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.TextPropertiesMoreFontsActivity;

import app.analytics.AnalyticsTracker;
import app.analytics.JsonUtils;
import app.editor.DesignState;
import app.editor.EditorState;
import app.editor.NamedValue;
import app.feed.FontAdapter;
import app.feed.FontScrollRunnable;
import app.social.ElementPropertyChange;
import app.social.SerializedNetworkResponseC;
import app.social.SlideStyles;
import app.state.AppState;
import app.template.FontChoiceModel;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

public class FontPickerFragment extends Fragment implements PopoverDoneListener, ColorSelectionListener {
    public FontAdapter fontAdapter;
    public RecyclerView fontsRecyclerView;
    public View rootView;

    @Override
    public void onDismiss() {
        // The first entry of getFontStyles is taken as the current style. With no server model,
        // nothing happens.
        SerializedNetworkResponseC fontStyle = null;
        // SOURCE FONTS
        final EditorState serverModel = AppState.instance.serverModel;
        if (serverModel != null) {
            fontStyle = (SerializedNetworkResponseC) serverModel.styleSettings.getFontStyles().get(0);
        }
        if (fontStyle != null) {
            AnalyticsTracker postModel = AppState.instance.getPostModel();
            JSONObject properties = new JSONObject();
            AnalyticsTracker.putLong(properties, "isRiplProUser", AnalyticsTracker.getProUserFlag().intValue());
            postModel.logEventWithProperties("fontCatalogOpened", properties);
            // GO TO THE FONT MORE ACTIVITY
            Context context = FontPickerFragment.this.getContext();
            // The extras carry the style id plus the font name and CSS url read from the style's
            // "selected" object.
            Intent intent = new Intent(context, TextPropertiesMoreFontsActivity.class);
            intent.putExtra("com.fenlalio.android.fontControlId", JsonUtils.getString(fontStyle.response, "id"));
            intent.putExtra("com.fenlalio.android.fontControlFontName", JsonUtils.getString(JsonUtils.optObject(fontStyle.response, "selected"), "designFontName"));

            intent.putExtra("com.fenlalio.android.fontControlFontCssUrl", JsonUtils.getString(JsonUtils.optObject(fontStyle.response, "selected"), "cssUrl"));
            FontPickerFragment.this.getActivity().startActivity(intent);
        }
    }

    @Override
    public void onDone() {
        // Does nothing until onCreateView has created the adapter.
        if (fontAdapter != null) {
            final EditorState serverModel = AppState.instance.serverModel;
            int selectedIndex = 0;
            SerializedNetworkResponseC newSelectedFont = null;
            if (serverModel != null) {
                newSelectedFont = (SerializedNetworkResponseC) serverModel.styleSettings.getFontStyles().get(0);
            }
            final FontAdapter adapter = fontAdapter;
            adapter.selectedFont = newSelectedFont;
            if (newSelectedFont != null) {
                // The selected font becomes a NamedValue of name and CSS url. If the list does not
                // contain it by NamedValue equality, it is appended so it can still be shown and
                // scrolled to.
                NamedValue selectedFont = new NamedValue(
                        JsonUtils.getString(JsonUtils.optObject(newSelectedFont.response, "selected"), "designFontName"),
                        JsonUtils.getString(JsonUtils.optObject(adapter.selectedFont.response, "selected"), "cssUrl"));
                if (!adapter.fonts.contains(selectedFont)) {
                    adapter.fonts.add(selectedFont);
                }
            }
            // Notifying after the possible append makes the list show the added font.
            adapter.notifyDataSetChanged();
            // FIND THE POSITION OF THE SELECTED FONT
            if (adapter.fonts != null && adapter.selectedFont != null) {
                // Only names are compared. For fonts [A, B, C] with "C" selected the index is 2.
                // It stays 0 when nothing matches or no style is selected.
                for (int i = 0; i < adapter.fonts.size(); i++) {
                    NamedValue font = adapter.fonts.get(i);
                    String fontName = JsonUtils.getString(JsonUtils.optObject(adapter.selectedFont.response, "selected"), "designFontName");
                    if (font.key.equals(fontName)) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            // The scroll is posted so it runs in a later main-thread pass rather than during this
            // call.
            new Handler(Looper.getMainLooper()).post(new FontScrollRunnable(adapter, selectedIndex));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_font_picker, container, false);

        fontsRecyclerView = rootView.findViewById(R.id.fonts_recycler_view);
        // Unlike the other methods, this one has no null check on serverModel, so the server model
        // must exist when the view is created.
        DesignState controlRegistry = AppState.instance.serverModel.getCurrentPage().controls;
        // USE THE FIRST SECTION THAT OFFERS FONTS
        ArrayList<NamedValue> fonts = new ArrayList<>();
        // HashSet order is unspecified, so "first" means whichever element comes first with a
        // non-empty list. If no element has fonts, the adapter gets an empty list.
        for (FontChoiceModel section : (HashSet<FontChoiceModel>) controlRegistry.getFontElements()) {
            ArrayList sectionFonts = section.loadFonts();
            if (sectionFonts.size() != 0) {
                fonts = sectionFonts;
                break;
            }
        }
        fontAdapter = new FontAdapter(fonts);
        // Held weakly so the adapter does not keep the fragment alive.
        fontAdapter.listener = new WeakReference<ColorSelectionListener>(this);

        fontsRecyclerView.setAdapter(fontAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        fontsRecyclerView.setLayoutManager(manager);
        return rootView;
    }

    /**
     * The tapped font's key becomes designFontName and its sortKey becomes displayName. Its value
     * becomes cssUrl, which is left out when null or empty. The payload is sent with the style
     * params' "designElementId" and the style's id and type.
     */
    @Override
    public void onColorSelected(NamedValue font) {
        final EditorState serverModel = AppState.instance.serverModel;
        if (serverModel != null) {
            final SlideStyles styleSettings = serverModel.styleSettings;
            final String designComponentId = styleSettings.styles.getParam("designElementId");
            final SerializedNetworkResponseC selectedFontStyle = (SerializedNetworkResponseC) styleSettings.getFontStyles().get(0);
            final String styleId = JsonUtils.getString(selectedFontStyle.response, "id");
            final String styleType = JsonUtils.getString(selectedFontStyle.response ,"type");

            final JsonObject payload = new JsonObject();

            payload.addProperty("designFontName", font.key);
            payload.addProperty("displayName", font.sortKey);

            final String cssUrl = font.value;
            if (cssUrl != null && !cssUrl.isEmpty()) {
                payload.addProperty("cssUrl", cssUrl);
            }

            ElementPropertyChange.broadcastTextPropertyChange(payload, designComponentId, styleId, styleType);
        }
    }
}
