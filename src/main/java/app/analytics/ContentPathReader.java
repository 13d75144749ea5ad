package app.analytics;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the file path ("_data" column) of the first row a content query returns; null when there
 * is no row.
 */
public final class ContentPathReader {

    public static String readPath(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
