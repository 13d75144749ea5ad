/*
 * Looks up the file-system path of a media item by asking the content resolver for the MediaStore
 * data column of the given URI, optionally narrowed by a selection.
 */
package app.analytics;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class MediaPathResolver {

    public static String getFilePath(Context context, Uri uri, String selection, String[] selectionArgs) {

        Cursor cursor = null;
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            // Only the first row is read. A null cursor, no rows or a missing column all lead to
            // null, and the finally block closes the cursor on every path.
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndex(column);
                if (column_index != -1) {
                    return cursor.getString(column_index);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
