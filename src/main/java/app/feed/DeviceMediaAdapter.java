/*
 * Fills a media picker grid with device photos and videos, after a camera tile at position 0. The
 * constructor starts a MediaStoreLoader in the background, which appends DeepLink items (a content
 * URI and a label) to mediaItems and then broadcasts "mediaDeviceStorageUpdated". Binding shifts
 * positions past the camera tile and loads each URI through a ThumbnailTarget. A tap runs the
 * inherited updateSelection only when a provider is set, and a long press previews the item's URI.
 */
package app.feed;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenlalio.android.R;
import com.fenlalio.android.activities.MediaPickerActivity;

import app.listeners.MediaPreviewListener;

import app.social.DeepLink;
import app.state.AppState;
import app.ui2.MediaPickerViewHolder;
import app.ui2.SimpleViewHolder;

import app.posts.EventTracker;

import java.util.ArrayList;

public final class DeviceMediaAdapter
  extends AbstractPressAdapter
{
  public static final int CAMERA_VIEW_TYPE = 0;
  /**
   * Attached to the camera tile when that tile is bound.
   */
  public View.OnClickListener cameraClickListener;
  public ArrayList mediaItems = new ArrayList(0);
  /**
   * Always true here, which fixes the camera tile at position 0 and shifts every media item down
   * by one.
   */
  public final boolean hasCamera = true;
  
  public DeviceMediaAdapter(MediaPickerActivity activity, Uri queryUri, String selection)
  {
    // AsyncTask.execute runs the loader on the shared serial background executor, so mediaItems
    // grows off the main thread.
    AsyncTask.execute(new MediaStoreLoader(this, activity, queryUri, selection));
  }
  
  @Override
  public final View.OnLongClickListener createLongClickListener(final MediaPickerViewHolder holder, int position)
  {
    return new View.OnLongClickListener()
    {
      @Override
      public final boolean onLongClick(View v)
      {
        AbstractPressAdapter.PickerHost previewHost = pickerHost;
        if (previewHost != null)
        {
          // The preview gets the item's content URI string, with null as its second argument.
          String title = holder.mediaTitle;
          ((MediaPreviewListener)previewHost).showMediaPreview(title, null, false);
        }
        return true;
      }
    };
  }
  
  @Override
  public final View.OnClickListener createClickListener(final MediaPickerViewHolder holder, int position)
  {
    return new View.OnClickListener()
    {
      @Override
      public final void onClick(View v)
      {
        // Without a provider, taps on media tiles do nothing.
        if (provider != null) {
          synchronized (this)
          {
            DeviceMediaAdapter.this.updateSelection(holder);
          }
        }
      }
    };
  }
  
  @Override
  public final int getItemCount()
  {
    if (hasCamera) {
      // With 5 loaded items the grid has 6 positions.
      return mediaItems.size() + 1;
    }
    return mediaItems.size();
  }
  
  @Override
  public final int getItemViewType(int position)
  {
    if ((position == 0) && (hasCamera)) {
      // onCreateViewHolder builds the camera holder for this view type.
      return CAMERA_VIEW_TYPE;
    }
    return 1;
  }
  
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    if ((holder instanceof MediaPickerViewHolder))
    {
      MediaPickerViewHolder viewHolder = (MediaPickerViewHolder)holder;
      bindLongPress(viewHolder, position);
      // The camera tile occupies the first position
      int itemIndex;
      if (hasCamera) {
        // Position 3 maps to mediaItems[2].
        itemIndex = position - 1;
      } else {
        itemIndex = position;
      }
      DeepLink mediaItem = (DeepLink)mediaItems.get(itemIndex);
      Uri uri = mediaItem.uri;
      String uriString = null;
      if (uri != null) {
        uriString = uri.toString();
      }
      // The item's label, "Photo" or "Video" as MediaStoreLoader sets it, becomes the holder's
      // mediaType.
      viewHolder.mediaType = mediaItem.label;
      viewHolder.mediaTitle = uriString;
      viewHolder.thumbnailView.setVisibility(View.VISIBLE);
      // The content URI string serves as display URL, media id and path alike.
      viewHolder.bindMediaId(uriString);
      viewHolder.mediaPath = uriString;
      RequestBuilder<Drawable> requestBuilder = Glide.with(AppState.instance.appContext).load(viewHolder.mediaTitle);
      requestBuilder.into(new ThumbnailTarget(viewHolder.thumbnailView, uriString, viewHolder));
      // The description uses the item index, so the first media tile is "asset_0" even though it
      // sits at position 1.
      viewHolder.thumbnailView.setContentDescription("asset_" + itemIndex);
      bindClick(viewHolder, position);
    }
    else if ((holder instanceof SimpleViewHolder))
    {
      SimpleViewHolder cameraHolder = (SimpleViewHolder)holder;
      cameraHolder.itemView.setOnClickListener(cameraClickListener);
    }
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    if (viewType == CAMERA_VIEW_TYPE)
    {
      View view = EventTracker.inflate(parent, R.layout.media_picker_camera, parent, false);
      return new SimpleViewHolder(view);
    }
    View view = EventTracker.inflate(parent, R.layout.media_picker_item, parent, false);
    return new MediaPickerViewHolder(view);
  }
}
