/*
 * Backs a media picker grid of brand logos, whose logos list is filled by SearchResultCallback
 * when a logo request completes. Binding gives each row the logo's remote URL for display and a
 * local photo path built from the post id, while a null entry leaves an empty tile. A tap either
 * reports the logo to the host as a selection when a provider is set, or asks itemListener to
 * upload it, and a long press opens a preview of the URL. updateSelection keeps the inherited
 * selectedItems set and its badges in step with the provider's choice.
 */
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

public final class BrandLogoAdapter
  extends AbstractPressAdapter
{
  /**
   * Receives upload requests on tap when no provider is set; it is cast to PickerCallbackAdapter
   * at that point.
   */
  public MediaPickerFragment.PickerListener itemListener;
  /**
   * Replaced as a whole by SearchResultCallback, and may hold null entries where the response had
   * absent elements.
   */
  public ArrayList<PostReference> logos = new ArrayList<>();
  
  @Override
  public final View.OnLongClickListener createLongClickListener(MediaPickerViewHolder holder, final int position)
  {
    return new View.OnLongClickListener()
    {
      @Override
      public final boolean onLongClick(View v)
      {
        if (pickerHost != null && logos.get(position) != null)
        {
          // The same URL is passed as both preview arguments.
          String url = logos.get(position).url;
          ((MediaPreviewListener)pickerHost).showMediaPreview(url, url, false);
        }
        // Returning true consumes the long press, so the ordinary click listener does not also run
        // for it.
        return true;
      }
    };
  }
  
  @Override
  public final View.OnClickListener createClickListener(final MediaPickerViewHolder holder, final int position)
  {
    return new View.OnClickListener()
    {
      @Override
      public final void onClick(View v)
      {
        PostReference logo = logos.get(position);
        if (logo == null) {
          return;
        }
        // With a provider set, a click goes to the host as a selection. Otherwise it goes to
        // itemListener as an upload. A null reference is ignored.
        if (provider != null)
        {
          synchronized (this)
          {
            ((MediaSelectionListener)host).onMediaSelected(logo, holder);
          }
        }
        else if (itemListener != null)
        {
          synchronized (this)
          {
            if (logo != null) {
              ((PickerCallbackAdapter)itemListener).uploadPhoto(logo);
            }
          }
        }
      }
    };
  }
  
  @Override
  public final void updateSelection(MediaPickerViewHolder holder)
  {
    // provider is used without a null check, so this must only run while a provider is set.
    boolean selected = provider.shouldSelect(holder.mediaPath, holder.mediaId, holder.isVideo());
    updateBadge(holder);
    if (selected)
    {
      selectedItems.add(holder);
    }
    else
    {
      // After the removal, every holder still in the set has its badge redrawn.
      selectedItems.remove(holder);
      for (MediaPickerViewHolder other : (HashSet<MediaPickerViewHolder>)selectedItems) {
        updateBadge(other);
      }
    }
  }
  
  @Override
  public final int getItemCount()
  {
    return logos.size();
  }
  
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    MediaPickerViewHolder holder = (MediaPickerViewHolder)viewHolder;
    bindLongPress(holder, position);
    // A null entry clears the image and path, and its click does nothing.
    PostReference logo = logos.get(position);
    if (logo != null)
    {
      // mediaTitle and mediaPath both receive the logo URL, and Glide loads from mediaTitle.
      String url = holder.mediaTitle = logo.url;
      holder.thumbnailView.setVisibility(View.VISIBLE);
      String postId = logo.postId;
      // The local file name joins "mix_photo", the decimal String.hashCode of postId (which can be
      // negative) and the raw postId, so each post id maps to one fixed path; for postId "abc" the
      // hash part is 96354.
      String fileName = StringUtils.newBuilder("mix_photo").append(String.valueOf(postId.hashCode())).toString()
          + "_brand_logo_external_id_" + postId;
      new FileUtils();
      holder.bindMediaId(FileUtils.getPhotoPath(fileName, false));
      holder.mediaPath = url;
      Glide.with(AppState.instance.appContext).load(holder.mediaTitle).into(holder.thumbnailView);
      holder.thumbnailView.setContentDescription("asset_" + position);
    }
    else
    {
      // Clearing the Glide request stops an earlier load on this recycled view from filling it
      // with another logo.
      Glide.with(AppState.instance.appContext).clear(holder.thumbnailView);
      holder.mediaPath = null;
    }
    // The click listener is bound for null entries too, and it returns early for them.
    bindClick(holder, position);
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View view = EventTracker.inflate(parent, R.layout.media_picker_item, parent, false);
    MediaPickerViewHolder holder = new MediaPickerViewHolder(view);
    holder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    // A checkerboard drawable sits behind each thumbnail, and CENTER_INSIDE shrinks a logo to fit
    // whole without cropping, so transparent parts show the pattern.
    Drawable checkerboard = AppState.instance.appContext.getResources().getDrawable(R.drawable.checkerboard, null);
    holder.thumbnailView.setBackground(checkerboard);
    return holder;
  }
  
  /**
   * Called by SearchResultCallback once a logo request finishes, whether it succeeded or failed.
   */
  public static abstract interface CompletionListener
  {
    public abstract void onComplete();
  }
  
  public static abstract interface SelectionListener {}
}
