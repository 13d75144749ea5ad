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

/**
 * When hasCamera is set, position 0 is the camera tile and media items start at position 1.
 */
public final class DeviceMediaAdapter
  extends AbstractPressAdapter
{
  public static final int CAMERA_VIEW_TYPE = 0;
  public View.OnClickListener cameraClickListener;
  /**
   * Filled by MediaStoreLoader on a background thread. The list stays empty until
   * "mediaDeviceStorageUpdated" is broadcast.
   */
  public ArrayList mediaItems = new ArrayList(0);
  public final boolean hasCamera = true;
  
  public DeviceMediaAdapter(MediaPickerActivity paramMediaPickerActivity, Uri paramUri, String selection)
  {
    // Loading starts in the constructor, so the adapter can be shown before any items exist.
    AsyncTask.execute(new MediaStoreLoader(this, paramMediaPickerActivity, paramUri, selection));
  }
  
  @Override
  public final View.OnLongClickListener createLongClickListener(final MediaPickerViewHolder paramMediaPickerViewHolder, int position)
  {
    return new View.OnLongClickListener()
    {
      @Override
      public final boolean onLongClick(View paramAnonymousView)
      {
        AbstractPressAdapter.PickerHost localPickerHost = pickerHost;
        if (localPickerHost != null)
        {
          String localTitle = paramMediaPickerViewHolder.mediaTitle;
          ((MediaPreviewListener)localPickerHost).showMediaPreview(localTitle, null, false);
        }
        return true;
      }
    };
  }
  
  @Override
  public final View.OnClickListener createClickListener(final MediaPickerViewHolder paramMediaPickerViewHolder, int position)
  {
    return new View.OnClickListener()
    {
      @Override
      public final void onClick(View paramAnonymousView)
      {
        if (provider != null) {
          synchronized (this)
          {
            DeviceMediaAdapter.this.updateSelection(paramMediaPickerViewHolder);
          }
        }
      }
    };
  }
  
  @Override
  public final int getItemCount()
  {
    if (hasCamera) {
      // For example, 5 media items give 6 rows.
      return mediaItems.size() + 1;
    }
    return mediaItems.size();
  }
  
  @Override
  public final int getItemViewType(int position)
  {
    if ((position == 0) && (hasCamera)) {
      // View type 0 equals CAMERA_VIEW_TYPE, and onCreateViewHolder builds the camera holder for
      // it.
      return 0;
    }
    return 1;
  }
  
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int position)
  {
    if ((paramViewHolder instanceof MediaPickerViewHolder))
    {
      MediaPickerViewHolder localViewHolder = (MediaPickerViewHolder)paramViewHolder;
      bindLongPress(localViewHolder, position);
      // The camera tile occupies the first position
      int itemIndex;
      if (hasCamera) {
        itemIndex = position - 1;
      } else {
        itemIndex = position;
      }
      // Position 3 maps to mediaItems index 2.
      DeepLink localDeepLink = (DeepLink)mediaItems.get(itemIndex);
      Uri localUri = localDeepLink.uri;
      String uriString = null;
      if (localUri != null) {
        uriString = localUri.toString();
      }
      localViewHolder.mediaType = localDeepLink.label;
      localViewHolder.mediaTitle = uriString;
      localViewHolder.thumbnailView.setVisibility(View.VISIBLE);
      localViewHolder.bindMediaId(uriString);
      localViewHolder.mediaPath = uriString;
      RequestBuilder<Drawable> localRequestBuilder = Glide.with(AppState.instance.appContext).load(localViewHolder.mediaTitle);
      // The custom target shows error_image when a thumbnail fails to load.
      localRequestBuilder.into(new ThumbnailTarget(localViewHolder.thumbnailView, uriString, localViewHolder));
      // The description uses the item index, so position 3 is labelled "asset_2". bindClick still
      // receives the adapter position.
      localViewHolder.thumbnailView.setContentDescription("asset_" + itemIndex);
      bindClick(localViewHolder, position);
    }
    else if ((paramViewHolder instanceof SimpleViewHolder))
    {
      SimpleViewHolder localCameraHolder = (SimpleViewHolder)paramViewHolder;
      // The camera holder gets only the click listener, which stays null until cameraClickListener
      // is assigned.
      localCameraHolder.itemView.setOnClickListener(cameraClickListener);
    }
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int viewType)
  {
    if (viewType == 0)
    {
      View localView = EventTracker.inflate(paramViewGroup, R.layout.media_picker_camera, paramViewGroup, false);
      return new SimpleViewHolder(localView);
    }
    View localView = EventTracker.inflate(paramViewGroup, R.layout.media_picker_item, paramViewGroup, false);
    return new MediaPickerViewHolder(localView);
  }
}
