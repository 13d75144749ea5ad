/*
 * Process-wide SQLite helper that owns the single designs table of slug and JSON text, which the
 * catalog reads and writes.
 */
package design.catalog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DesignDatabase extends SQLiteOpenHelper implements DesignStore {
    public static DesignDatabase instance;

    public DesignDatabase(Context context) {
        // Schema version 7; raising it triggers onUpgrade on the next open.
        super(context, "designCatalogDatabase", (SQLiteDatabase.CursorFactory) null, 7);
    }

    /**
     * Synchronized lazy init, so concurrent first calls share one helper; it keeps the application
     * context, not the context passed in.
     */
    public static synchronized DesignStore getInstance(Context context) {
        if (instance == null) {
            instance = new DesignDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE designs ( slug TEXT PRIMARY KEY, json TEXT )");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Any version change drops the table with its stored designs and recreates it empty until
        // the next catalog save refills it.
        if (oldVersion != newVersion) {
            database.execSQL("DROP TABLE IF EXISTS designs");
            database.execSQL("CREATE TABLE designs ( slug TEXT PRIMARY KEY, json TEXT )");
        }
    }
}
