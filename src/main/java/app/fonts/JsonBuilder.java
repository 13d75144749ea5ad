package app.fonts;

import java.util.ArrayList;
import java.util.List;

import app.state.AppState;

/**
 * The font list of the fonts screen: the names of the built-in and custom fonts, in the sorted
 * order the font manager keeps them.
 */
public final class JsonBuilder {
    public JsonBuilder() {
    }

    public final List<String> getFontNames() {
        return new ArrayList<String>(AppState.instance.getGroupModel().getFonts().keySet());
    }
}
