/*
 * Broadcasts a text property change for the edited design element, carrying the chosen font's
 * name, its formatted display name and, when known, its CSS url. With no editor state, nothing
 * happens.
 */
package com.fenlalio.android.activities;

import com.google.gson.JsonObject;
import app.analytics.JsonUtils;
import app.designs.CustomFontManager;
import app.editor.EditorState;
import app.social.ElementPropertyChange;
import app.social.SerializedNetworkResponseC;
import app.social.SlideStyles;
import app.state.AppState;

public class TextPropertiesMoreFontsActivity extends FontsActivity {
    @Override
    public final void notifyFontChanged() {
        EditorState editorState = AppState.instance.serverModel;
        if (editorState != null) {
            SlideStyles styles = editorState.styleSettings;
            String designElementId = styles.styles.getParam("designElementId");
            // Only the first font style entry is used; its id and type identify what the change
            // targets.
            SerializedNetworkResponseC styleResponse = (SerializedNetworkResponseC) styles.getFontStyles().get(0);
            String id = JsonUtils.getString(styleResponse.response, "id");
            String elementType = JsonUtils.getString(styleResponse.response, "type");
            // A null font name is sent as an empty string, and a null CSS url is treated as empty,
            // so the cssUrl property is left out.
            String fontName  = this.fontName == null ? "" : this.fontName;
            String imageUrl = this.fontCssUrl;
            String formatFontName  = CustomFontManager.formatFontName(fontName);
            String cssUrl  = imageUrl == null ? "" : imageUrl;
            JsonObject json = new JsonObject();
            json.addProperty("designFontName", fontName);
            json.addProperty("displayName", formatFontName);
            if (!cssUrl.isEmpty()) {
                json.addProperty("cssUrl", cssUrl);
            }
            ElementPropertyChange.broadcastTextPropertyChange(json, designElementId, id, elementType);
        }
    }
}
