/*
 * Keeps the design catalog in memory and in the designs table. saveDesigns writes design JSON rows
 * keyed by slug, and getDesign reads them back through a slug-to-Design cache that saveDesigns
 * invalidates. The category list and the freemium and auto-download slug sets are filled in from
 * outside by the refresh task. requiresPurchase combines a design's free flag, the freemium set
 * and the session's subscription state, and the catalog file location depends on the session's
 * catalog version.
 */
package design.catalog;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.analytics.FileUtils;
import app.analytics.JsonUtils;
import app.designs.SessionManager;
import app.state.AppState;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class DesignCatalog implements Serializable {
    public String commonApiZipUrl;
    /**
     * Cleared by LoadCatalogCallback when a load completes.
     */
    public AtomicBoolean loading;

    /**
     * Maps slug to a parsed Design and never holds null values, since getDesign caches only
     * designs it found.
     */
    public HashMap<String, Design> cache;
    /**
     * One SerializableJsonHolder per category, replaced as a whole on each refresh.
     */
    public ArrayList designs;
    public HashSet freemiumSlugs;
    public HashSet autoDownloadSlugs;

    public DesignCatalog() {
        this.commonApiZipUrl = "";
        this.loading = new AtomicBoolean(false);
        this.cache = new HashMap(0);
        this.designs = new ArrayList();
        this.freemiumSlugs = new HashSet(0);
        this.autoDownloadSlugs = new HashSet(0);
    }

    /**
     * Collects the slug of each element. Duplicates collapse, and a non-object element makes
     * getAsJsonObject throw.
     */
    public static HashSet toSlugSet(DesignCatalog manager, JsonArray designsArray) {
        manager.getClass();

        HashSet slugSet = new HashSet(0);
        for (int ix = 0; ix < designsArray.size(); ix++) {
            JsonElement jsonElement = designsArray.get(ix);
            JsonObject designObject = jsonElement.getAsJsonObject();
            final String slug = JsonUtils.getString(designObject, "slug");
            slugSet.add(slug);
        }
        return slugSet;
    }

    /**
     * Builds a path under the app files directory from the catalog version, so version 3 gives a
     * path ending in catalog/3/designs.json; each version keeps its own file.
     */
    public static Uri getCatalogFileUri() {
        new FileUtils();
        int businessId = SessionManager.getInstance().getCatalogVersion();
        Uri catalogFileUri = Uri.parse(Uri.parse(
                FileUtils.getFilesDirPath(AppState.instance.appContext) + "catalog/" + businessId
        ).getPath() + "/designs.json");
        return catalogFileUri;
    }

    /**
     * Returns the slugs in array order with duplicates included, and lists each slug even if its
     * insert failed.
     */
    public final ArrayList saveDesigns(final JsonArray designJsonArray) {
        ArrayList slugs = new ArrayList();
        DesignStore designStore = DesignDatabase.getInstance(AppState.instance.appContext);
        SessionManager instance = SessionManager.getInstance();
        // Outside workspace 7 the stored designs are replaced entirely.
        boolean developmentFlag = instance.getCatalogVersion() != 7;
        if (developmentFlag) {
            this.cache.clear();
            SQLiteDatabase writableDatabase = ((DesignDatabase) designStore).getWritableDatabase();
            writableDatabase.beginTransaction();
            // The wipe commits in its own transaction before the inserts, which each run in their
            // own.
            writableDatabase.execSQL("DELETE FROM designs");
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
        }

        for (int i = 0; i < designJsonArray.size(); i++) {
            JsonElement jsonElement = designJsonArray.get(i);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            final String slug = JsonUtils.getString(jsonObject, "slug");
            String jsonString = jsonElement.toString();
            SQLiteDatabase writableDatabase = ((DesignDatabase) designStore).getWritableDatabase();
            writableDatabase.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("slug", slug);
                values.put("json", jsonString);
                // The slug column is the primary key, so CONFLICT_REPLACE overwrites an existing
                // row; a slug repeated in the array keeps the last JSON.
                writableDatabase.insertWithOnConflict("designs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                writableDatabase.setTransactionSuccessful();
            } catch (Exception exception) {
                // A failed insert is rolled back and skipped.
            } finally {
                writableDatabase.endTransaction();
            }
            // Dropping the cached Design makes the next getDesign parse the row just written.
            this.cache.remove(slug);
            slugs.add(slug);
        }
        return slugs;
    }

    /**
     * Returns false for an unknown slug. The arguments reach isCompatible in a different order,
     * with the aspect ratio first.
     */
    public final boolean isDesignCompatible(String slug, Set<String> inputs, String aspectRatio) {
        Design design = getDesign(slug);
        return design != null && design.isCompatible(aspectRatio, inputs);
    }

    /**
     * A null design, a true free_flag or a freemium slug never needs a purchase; any other design
     * needs one only when the session is not subscribed.
     */
    public final boolean requiresPurchase(Design design) {
        if (
            design == null ||
                JsonUtils.optBoolean(design.json, "free_flag", false) ||
                isFreemiumSlug(design.getSlug())
        ) {
            return false;
        }
        return !SessionManager.getInstance().isSubscribed();
    }


    public final Design getDesign(String slug) {

        Design design = null;

        // A cache hit skips the database entirely.
        if (cache.containsKey(slug)) {
            return cache.get(slug);
        } else {
            SQLiteOpenHelper helper = (DesignDatabase) DesignDatabase.getInstance(AppState.instance.appContext);
            SQLiteDatabase readableDatabase = helper.getReadableDatabase();
            Cursor cursor = readableDatabase.rawQuery("SELECT json FROM designs WHERE slug = ?", new String[]{String.valueOf(slug)});
            final String jsonString;
            if (cursor.moveToFirst()) {
                jsonString = cursor.getString(0);
                cursor.close();
            } else {
                cursor.close();
                jsonString = null;
            }
            // A missing row returns null without caching, so each later call for that slug queries
            // the table again.
            if (jsonString != null) {
                JsonElement jsonElement = JsonParser.parseString(jsonString);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                design = new Design(jsonObject);
            }
            if (design == null) {
                return null;
            }
            cache.put(slug, design);
            return design;
        }
    }

    public final boolean isFreemiumSlug(String slug) {
        // A slug that isMeaningful rejects returns false without scanning; otherwise the result is
        // true only on an exact match with an entry.
        if (JsonUtils.isMeaningful(slug)) {
            for (String freemiumSlug : (HashSet<String>) freemiumSlugs) {
                if (freemiumSlug.equals(slug)) {
                    return true;
                }
            }
        }
        return false;
    }

}
