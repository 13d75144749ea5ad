/*
 * Wraps one catalog font: its raw name, a formatted display name, a file path and the Typeface
 * loaded from that file when the object is built. The path is either used as given or resolved
 * under the catalog directory for the current catalog version.
 */
package app.designs;

import android.graphics.Typeface;
import android.net.Uri;

import app.analytics.FileUtils;
import app.state.AppState;

public final class CatalogFont {
    public final String fontName;
    public String displayName;
    public String path;
    public Typeface typeface;

    public CatalogFont(String name, String path, boolean useUserPath) {
        this.fontName = name;
        this.displayName = CustomFontManager.formatFontName(name);
        this.path = path;
        // With useUserPath the stored path is treated as relative to the catalog directory;
        // otherwise it must already be a full file path.
        if (useUserPath) {
            this.typeface = Typeface.createFromFile(resolvePath());
        } else {
            this.typeface = Typeface.createFromFile(path);
        }
    }

    public final String resolvePath() {
        new FileUtils();
        int catalogVersion = SessionManager.getInstance().getCatalogVersion();
        String filesDir = FileUtils.getFilesDirPath(AppState.instance.appContext);
        // No separator is added before "catalog/", so the files directory string is used exactly
        // as returned; with version 3 and path fonts/a.ttf the result ends in
        // catalog/3/fonts/a.ttf.
        String catalogBase = filesDir + "catalog/" + catalogVersion;
        android.net.Uri catalogUri = android.net.Uri.parse(catalogBase);
        android.net.Uri fontUri = Uri.withAppendedPath(catalogUri, this.path);
        return fontUri.getPath();
    }

    @Override
    public final String toString() {
        return this.displayName + " - " + this.path;
    }
}
