package app.feed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.events.EventCenter;
import app.social.DeepLink;

import com.fenlalio.android.activities.MediaPickerActivity;

/**
 * Runs on a background thread started by DeviceMediaAdapter. It appends up to 200 MediaStore
 * entries to the adapter's mediaItems, newest first, then broadcasts.
 */
public final class MediaStoreLoader
  implements Runnable
{
  public final DeviceMediaAdapter owner;
  public final Context context;
  public final Uri uri;
  public final String selection;
  public final String sortOrder;
  
  public MediaStoreLoader(DeviceMediaAdapter paramDeviceMediaAdapter, MediaPickerActivity paramMediaPickerActivity, Uri paramUri, String paramString)
  {
    owner = paramDeviceMediaAdapter;
    context = paramMediaPickerActivity;
    uri = paramUri;
    selection = paramString;
    // An ascending sort makes the last row the newest, which is why the walk starts from the end.
    sortOrder = "date_added ASC";
  }
  
  @Override
  public final void run()
  {
    DeviceMediaAdapter localOwner = owner;
    Context localContext = context;
    Uri localUri = uri;
    String str1 = selection;
    String str2 = sortOrder;
    Cursor localCursor = localContext.getContentResolver().query(localUri, null, str1, null, str2);
    if (localCursor != null)
    {
      // Walk from the newest entry backwards, taking at most 200 items
      localCursor.moveToLast();
      int i = 0;
      while ((!localCursor.isBeforeFirst()) && (localCursor.getCount() > 0) && (i < 200))
      {
        int j = localCursor.getColumnIndex("media_type");
        int k = localCursor.getColumnIndex("_id");
        // Rows without an _id column are skipped and do not count toward the 200.
        if (k != -1)
        {
          long l = localCursor.getLong(k);
          int m = localCursor.getInt(j);
          Uri localImageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, l);
          // 3 is MediaStore's video media type. Every other type is linked as a photo.
          if (m == 3)
          {
            Uri localVideoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, l);
            localOwner.mediaItems.add(new DeepLink(localVideoUri, "Video"));
          }
          else
          {
            localOwner.mediaItems.add(new DeepLink(localImageUri, "Photo"));
          }
          i++;
        }
        localCursor.moveToPrevious();
      }
      localCursor.close();
      // The broadcast happens only when the query returned a cursor.
      EventCenter.broadcast("mediaDeviceStorageUpdated");
    }
  }
}
