package app.feed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.FileUtils;
import app.listeners.MediaPreviewListener;
import app.social.PostReference;
import app.state.AppState;
import app.tasks.PickerCallbackAdapter;
import app.util.StringUtils;
import app.ui.MediaPickerFragment;
import app.ui.MediaSelectionListener;
import app.ui2.MediaPickerViewHolder;
import app.posts.EventTracker;

import com.bumptech.glide.Glide;
import com.fenlalio.android.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Picker grid of brand logos. logos is replaced by SearchResultCallback kind 0 and may contain
 * null entries.
 */
public final class BrandLogoAdapter
  extends AbstractPressAdapter
{
  public MediaPickerFragment.PickerListener itemListener;
  public ArrayList<PostReference> logos = new ArrayList<>();
  
  @Override
  public final View.OnLongClickListener createLongClickListener(MediaPickerViewHolder paramMediaPickerViewHolder, final int paramInt)
  {
    return new View.OnLongClickListener()
    {
      @Override
      public final boolean onLongClick(View paramAnonymousView)
      {
        if (pickerHost != null && logos.get(paramInt) != null)
        {
          // The logo URL is passed as both preview arguments.
          String localUrl = logos.get(paramInt).url;
          ((MediaPreviewListener)pickerHost).showMediaPreview(localUrl, localUrl, false);
        }
        return true;
      }
    };
  }
  
  @Override
  public final View.OnClickListener createClickListener(final MediaPickerViewHolder paramMediaPickerViewHolder, final int paramInt)
  {
    return new View.OnClickListener()
    {
      @Override
      public final void onClick(View paramAnonymousView)
      {
        PostReference localPostReference = logos.get(paramInt);
        if (localPostReference == null) {
          return;
        }
        // With a provider set, a click goes to the host as a selection. Otherwise it goes to
        // itemListener as an upload. A null reference is ignored.
        if (provider != null)
        {
          synchronized (this)
          {
            SelectionListener localSelectionListener = host;
            MediaPickerViewHolder localMediaPickerViewHolder = paramMediaPickerViewHolder;
            ((MediaSelectionListener)localSelectionListener).onMediaSelected(localPostReference, localMediaPickerViewHolder);
          }
        }
        else if (itemListener != null)
        {
          synchronized (this)
          {
            if (localPostReference != null) {
              ((PickerCallbackAdapter)itemListener).uploadPhoto(localPostReference);
            }
          }
        }
      }
    };
  }
  
  @Override
  public final void updateSelection(MediaPickerViewHolder paramMediaPickerViewHolder)
  {
    // A true result adds the holder to selectedItems. A false result removes it and redraws the
    // badge of every holder still selected.
    boolean bool = provider.shouldSelect(paramMediaPickerViewHolder.mediaPath, paramMediaPickerViewHolder.mediaId, paramMediaPickerViewHolder.isVideo());
    updateBadge(paramMediaPickerViewHolder);
    if (bool)
    {
      selectedItems.add(paramMediaPickerViewHolder);
    }
    else
    {
      selectedItems.remove(paramMediaPickerViewHolder);
      for (MediaPickerViewHolder localViewHolder : (HashSet<MediaPickerViewHolder>)selectedItems) {
        updateBadge(localViewHolder);
      }
    }
  }
  
  @Override
  public final int getItemCount()
  {
    return logos.size();
  }
  
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    MediaPickerViewHolder localViewHolder = (MediaPickerViewHolder)paramViewHolder;
    bindLongPress(localViewHolder, paramInt);
    // A null entry clears the image and path, and its click does nothing.
    PostReference localPostReference = logos.get(paramInt);
    if (localPostReference != null)
    {
      String localUrl = localViewHolder.mediaTitle = localPostReference.url;
      localViewHolder.thumbnailView.setVisibility(View.VISIBLE);
      String localPostId = localPostReference.postId;
      // The name holds both the id's hash and the id itself. For id "abc" (hashCode 96354) it ends
      // in "96354_brand_logo_external_id_abc".
      String localFileName = StringUtils.newBuilder("mix_photo").append(String.valueOf(localPostId.hashCode())).toString()
          + "_brand_logo_external_id_" + localPostId;
      new FileUtils();
      localViewHolder.bindMediaId(FileUtils.getPhotoPath(localFileName, false));
      localViewHolder.mediaPath = localUrl;
      Glide.with(AppState.instance.appContext).load(localViewHolder.mediaTitle).into(localViewHolder.thumbnailView);
      localViewHolder.thumbnailView.setContentDescription("asset_" + paramInt);
    }
    else
    {
      Glide.with(AppState.instance.appContext).clear(localViewHolder.thumbnailView);
      localViewHolder.mediaPath = null;
    }
    bindClick(localViewHolder, paramInt);
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    View localView = EventTracker.inflate(paramViewGroup, R.layout.media_picker_item, paramViewGroup, false);
    MediaPickerViewHolder localViewHolder = new MediaPickerViewHolder(localView);
    // CENTER_INSIDE never scales a logo up. The checkerboard background keeps transparent areas
    // visible.
    localViewHolder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    Drawable localDrawable = AppState.instance.appContext.getResources().getDrawable(R.drawable.checkerboard, null);
    localViewHolder.thumbnailView.setBackground(localDrawable);
    return localViewHolder;
  }
  
  /**
   * Called after the logo request finishes, whether or not it succeeded.
   */
  public static abstract interface CompletionListener
  {
    public abstract void onComplete();
  }
  
  public static abstract interface SelectionListener {}
}
