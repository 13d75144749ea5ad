/*
 * Reads up to 200 of the newest entries from a MediaStore query on a background thread and appends
 * them to the owning DeviceMediaAdapter's mediaItems, labeled "Video" or "Photo". The query sorts
 * by date_added ascending and the loop walks backwards from the last row, so the list ends up
 * newest first. A non-null cursor is closed and "mediaDeviceStorageUpdated" is broadcast even if
 * no rows were read; a null cursor broadcasts nothing.
 */
package app.feed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.events.EventCenter;
import app.social.DeepLink;

import com.fenlalio.android.activities.MediaPickerActivity;

public final class MediaStoreLoader
  implements Runnable
{
  public final DeviceMediaAdapter owner;
  public final Context context;
  public final Uri uri;
  public final String selection;
  public final String sortOrder;
  
  public MediaStoreLoader(DeviceMediaAdapter adapter, MediaPickerActivity activity, Uri queryUri, String querySelection)
  {
    owner = adapter;
    context = activity;
    uri = queryUri;
    selection = querySelection;
    sortOrder = "date_added ASC";
  }
  
  @Override
  public final void run()
  {
    Cursor cursor = context.getContentResolver().query(uri, null, selection, null, sortOrder);
    if (cursor != null)
    {
      // Walk from the newest entry backwards, taking at most 200 items
      cursor.moveToLast();
      int itemCount = 0;
      // An empty cursor fails the count test at once, and a query with 350 rows yields the 200
      // newest.
      while ((!cursor.isBeforeFirst()) && (cursor.getCount() > 0) && (itemCount < 200))
      {
        int mediaTypeColumn = cursor.getColumnIndex("media_type");
        int idColumn = cursor.getColumnIndex("_id");
        // Without an _id column no row is added or counted, and the walk just steps back to the
        // start.
        if (idColumn != -1)
        {
          long id = cursor.getLong(idColumn);
          int mediaType = cursor.getInt(mediaTypeColumn);
          Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
          // Rows whose media_type is 3 get a URI in the video content table; all others are
          // treated as photos.
          if (mediaType == 3)
          {
            Uri videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            owner.mediaItems.add(new DeepLink(videoUri, "Video"));
          }
          else
          {
            owner.mediaItems.add(new DeepLink(imageUri, "Photo"));
          }
          itemCount++;
        }
        cursor.moveToPrevious();
      }
      cursor.close();
      EventCenter.broadcast("mediaDeviceStorageUpdated");
    }
  }
}
