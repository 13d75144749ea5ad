/*
 * Opens the trimmer for a picked video that is already in the selection, telling it how much of a
 * 60-second total is left after every other selected item. Paths without ".mp4" and paths not
 * found in the selection are ignored, as are all calls while a trim is already under way.
 */
package app.listeners;

import androidx.core.util.Consumer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.engagement.EngagementList;
import app.media.MediaUtils;
import app.social.VideoAttachment;
import com.fenlalio.android.activities.MediaPickerActivity;
import com.fenlalio.android.activities.TrimmerActivity;

import java.util.Iterator;

public final class MediaPickerSelectionConsumer implements Consumer {
   public final MediaPickerActivity activity;

   public MediaPickerSelectionConsumer(MediaPickerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void accept(Object value) {
      String path = (String)value;
      MediaPickerActivity activity = this.activity;
      // hasStartedTrimming is set just before launching, so further selections are ignored while
      // it stays true.
      if(!activity.hasStartedTrimming) {
         boolean isVideo;
         if(path == null) {
            isVideo = false;
         } else {
            isVideo = path.contains(".mp4");
         }

         if(isVideo && activity.selectionModel.hasSelected()) {
            int index = activity.selectionModel.indexOfItem(path);
            if(index != -1) {
               VideoAttachment attachment = (VideoAttachment)activity.selectionModel.items.get(index);
               Context context = activity.getApplicationContext();
               EngagementList selection = activity.selectionModel;
               Bundle extras = new Bundle();
               extras.putSerializable("input_media_file_model", attachment);
               String url = attachment.url;
               // Items sharing the chosen video's URL are skipped, so its own length is left out;
               // with a null URL every item, the chosen one included, is counted.
               Iterator iterator = selection.items.iterator();

               // Time already used by the other selected items: videos by length, images 4 seconds each
               double usedDuration = 0.0D;
               while(iterator.hasNext()) {
                  VideoAttachment item = (VideoAttachment)iterator.next();
                  if(url == null || !url.equals(item.url)) {
                     if(item.isVideo()) {
                        usedDuration += MediaUtils.getDurationMs(item.url) / 1000.0F;
                     } else {
                        usedDuration += 4.0D;
                     }
                  }
               }

               // For example, another 10-second video and two images use 10 + 4 + 4 = 18 seconds,
               // leaving 42.0; the value goes negative when the other items already exceed 60.
               extras.putSerializable("available_duration", Double.valueOf(60.0D - usedDuration));
               Intent intent = new Intent(context, TrimmerActivity.class);
               intent.putExtras(extras);
               activity.hasStartedTrimming = true;
               activity.startActivityForResult(intent, 4);
            }
         }

      }
   }
}
