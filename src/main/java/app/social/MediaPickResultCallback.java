/*
 * Completes a stock-media selection after the server responds. On success it records the returned
 * "url" on the selected MediaItem. A video URL goes straight to the picker activity, while a photo
 * is first downloaded to the item's target path. On failure it shows an add-media error for the
 * matching media type and refreshes the fragment's activity state. Every path ends by clearing the
 * shared loading flag.
 */
package app.social;

import android.net.Uri;

import com.fenlalio.android.activities.MediaPickerActivity;

import app.analytics.JsonUtils;
import app.media.MediaItem;
import com.koushikdutta.async.future.FutureCallback;
import app.publish.FileDownloader;
import app.ui.SelectionCallbacks;
import app.ui.StockMediaFragment;
import app.ui.StockPhotoDownloadCallback;
import com.google.gson.JsonObject;

public final class MediaPickResultCallback implements FutureCallback {
   public final MediaPickerState state;
   /**
    * Declared as MediaSource but cast to SelectionCallbacks wherever it is used, matching the
    * constructor's argument type.
    */
   public final MediaPickerState.MediaSource source;

   public MediaPickResultCallback(MediaPickerState state, SelectionCallbacks source) {
      this.state = state;
      this.source = source;
   }

   @Override
   public final void onCompleted(Exception error, Object response) {
      JsonObject json = (JsonObject)response;
      StockMediaConstants.StockMediaType videoType = StockMediaConstants.StockMediaType.STOCK_MEDIA_VIDEO;
      if(error == null && JsonUtils.isPresent(json)) {
         MediaPickerState state = this.state;
         if(JsonUtils.isPresent(json) && json.size() > 0) {
            // An empty body leaves the previous result in place, so the url below can come from an
            // earlier response.
            state.result = json;
         }

         // Falls back to an empty string when "url" is absent.
         String url = JsonUtils.optString(this.state.result, "url", "");
         SelectionCallbacks selection = (SelectionCallbacks)this.source;
         // activityRef may yield null once the activity is gone, which skips the hand-off and the
         // state refresh.
         MediaPickerActivity activity = selection.fragment.activityRef.get();
         MediaItem item = selection.item;
         // Set even when the activity is gone, so the item keeps the URL.
         item.remoteUrl = url;
         if(activity != null) {
            if(selection.type == videoType) {
               // Videos pass the remote URL itself with the flag true, and no download happens
               // here.
               activity.selectMedia(url, item.targetPath, true);
            } else {
               // photos are downloaded before being handed over
               String targetPath = item.targetPath;
               StockMediaFragment fragment = selection.fragment;
               StockPhotoDownloadCallback downloadCallback = new StockPhotoDownloadCallback(fragment, item);
               new FileDownloader();
               // The download callback holds the fragment and item, so it handles the finished
               // file.
               FileDownloader.download(Uri.parse(url), Uri.parse(targetPath), downloadCallback, null);
            }

            StockMediaFragment.updateActivityState(selection.fragment);
         }
      } else {
         if(error != null) {
            error.toString();
         }

         SelectionCallbacks selection = (SelectionCallbacks)this.source;
         if(selection.type == videoType) {
            MediaPickerActivity activity = selection.fragment.activityRef.get();
            if(activity != null) {
               activity.showAddMediaError(videoType);
            }
         } else {
            MediaPickerActivity activity = selection.fragment.activityRef.get();
            if(activity != null) {
               activity.showAddMediaError(StockMediaConstants.StockMediaType.STOCK_MEDIA_PHOTO);
            }
         }

         StockMediaFragment.updateActivityState(selection.fragment);
      }

      // Cleared on every path, so another pick can start.
      this.state.loading.set(false);
   }
}
