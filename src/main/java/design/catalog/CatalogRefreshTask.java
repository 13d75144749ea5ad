/*
 * Applies a fetched catalog JSON to a DesignCatalog on whatever thread runs it. Design rows for
 * the catalog and end-card arrays are written through saveDesigns, and stored rows whose slug
 * appears in neither array are deleted. The category list and the freemium and auto-download slug
 * sets are then rebuilt from the same JSON. When saveToFile is set, the raw JSON is also written
 * to the catalog file, and the callback fires last, after every other step.
 */
package design.catalog;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.webkit.ValueCallback;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import app.analytics.JsonUtils;
import app.state.AppState;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class CatalogRefreshTask implements Runnable {
    public final DesignCatalog manager;
    public final ValueCallback callback;
    public final JsonObject json;
    public final boolean saveToFile;

    /**
     * The callback parameter is typed LoadSucceededCallback but stored as a plain ValueCallback,
     * so run calls only onReceiveValue on it.
     */
    public CatalogRefreshTask(final DesignCatalog manager, final JsonObject json, final boolean saveToFile, final LoadSucceededCallback callback) {
        this.manager = manager;
        this.json = json;
        this.saveToFile = saveToFile;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.manager.commonApiZipUrl = JsonUtils.getString(this.json, "commonApiZipUrl");
        // saveDesigns stores each catalog entry as a row keyed by slug and returns the slugs in
        // array order; they mark which rows survive the pruning below.
        ArrayList slugs = this.manager.saveDesigns(JsonUtils.optArray(this.json, "catalog"));
        DesignCatalog contentCatalog = this.manager;
        JsonObject json = this.json;
        JsonArray endCards = JsonUtils.optArray(json, "endCards");
        contentCatalog.getClass();
        // End cards go through the same store, so their rows are also kept by the pruning pass.
        ArrayList endCardSlugs = contentCatalog.saveDesigns(endCards);
        SQLiteOpenHelper helper = (DesignDatabase) DesignDatabase.getInstance(AppState.instance.appContext);
        helper.getClass();
        ArrayList storedSlugs = new ArrayList();
        // Collects every slug currently in the designs table; the cursor is read to the end before
        // it is closed.
        Cursor query = helper.getReadableDatabase().rawQuery("SELECT slug FROM designs", (String[]) null);
        while (query.moveToNext()) {
            storedSlugs.add(query.getString(0));
        }
        query.close();
        // Remove stored designs that are no longer in the catalog.
        storedSlugs.removeAll(slugs);
        // What remains are slugs stored in the table but present in neither array: stored {a, b,
        // c} minus catalog {a} and end cards {c} leaves {b} to delete.
        storedSlugs.removeAll(endCardSlugs);
        DesignStore designStore = DesignDatabase.getInstance(AppState.instance.appContext);
        Iterator it = storedSlugs.iterator();
        while (it.hasNext()) {
            DesignStore store = designStore;
            final String slug = (String) it.next();
            SQLiteDatabase writableDatabase = ((DesignDatabase) store).getWritableDatabase();
            // Each delete runs in its own transaction, so one failing slug does not undo deletes
            // already committed for earlier ones.
            writableDatabase.beginTransaction();
            try {
                writableDatabase.delete("designs", "slug = ?", new String[]{slug});
                writableDatabase.setTransactionSuccessful();
            } catch (Exception exception) {
                // A failed delete is rolled back and skipped.
            } finally {
                writableDatabase.endTransaction();
            }
        }
        DesignCatalog manager2 = this.manager;
        JsonArray categoriesArray = JsonUtils.optArray(this.json, "categories");
        manager2.getClass();
        // Each category entry is wrapped in a SerializableJsonHolder, and the new list replaces
        // manager.designs as a whole. An element that is not a JSON object makes getAsJsonObject
        // throw, which ends run before the slug sets, the file write and the callback.
        ArrayList<SerializableJsonHolder> categoryHolders = new ArrayList();
        for (int i = 0; i < categoriesArray.size(); i++) {
            JsonElement categoryElement = categoriesArray.get(i);
            JsonObject categoryObject = categoryElement.getAsJsonObject();
            categoryHolders.add(new SerializableJsonHolder(categoryObject));
        }
        manager2.designs = categoryHolders;

        DesignCatalog manager3 = this.manager;
        JsonArray freemiumDesigns = JsonUtils.optArray(this.json, "freemiumDesigns");


        // The freemium set is rebuilt from scratch, so slugs dropped from freemiumDesigns stop
        // counting as freemium.
        manager3.freemiumSlugs = DesignCatalog.toSlugSet(manager3, freemiumDesigns);

        DesignCatalog manager4 = this.manager;
        JsonArray autoDownloadArray = JsonUtils.optArray(this.json, "autoDownloadDesigns");


        manager4.autoDownloadSlugs = DesignCatalog.toSlugSet(manager4, autoDownloadArray);
        DesignCatalog manager5 = this.manager;
        JsonArray endCardsArray = JsonUtils.optArray(this.json, "endCards");


        // End-card slugs are merged into the auto-download set after it is rebuilt; a slug in both
        // arrays appears once because the set is a HashSet.
        manager5.autoDownloadSlugs.addAll(DesignCatalog.toSlugSet(manager5, endCardsArray));

        // LoadCatalogCallback passes true here, so a network load also refreshes the on-disk copy
        // at the path from getCatalogFileUri.
        if (this.saveToFile) {
            this.manager.getClass();
            Uri catalogFileUri = DesignCatalog.getCatalogFileUri();
            JsonElement jsonElement = this.json;
            Uri uri = catalogFileUri;
            String jsonString = jsonElement.toString();

            // The file is overwritten with the full JSON text, encoded in the platform default
            // charset. Any write failure is caught, so the callback below still runs.
            try (OutputStream outputStream = new FileOutputStream(uri.getPath())) {
                outputStream.write(jsonString.getBytes());
                outputStream.close();
            } catch (Exception exception) {
                exception.toString();
            }
        }
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            // Runs only after every step above, so listeners see the updated rows and sets; the
            // value passed is null.
            valueCallback.onReceiveValue(null);
        }
    }
}
