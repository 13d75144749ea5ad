/*
 * Glide target for DeviceMediaAdapter thumbnails. It puts a loaded drawable straight into the
 * holder's thumbnail view without running the transition, and shows the error_image resource when
 * the load fails.
 */
package app.feed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import app.ui2.MediaPickerViewHolder;

import com.fenlalio.android.R;

public final class ThumbnailTarget
  extends DrawableImageViewTarget
{
  public final MediaPickerViewHolder viewHolder;
  
  public ThumbnailTarget(ImageView imageView, String uriString, MediaPickerViewHolder holder)
  {
    super(imageView);
    viewHolder = holder;
  }
  
  @Override
  public final void onResourceReady(Drawable resource, Transition transition)
  {
    viewHolder.thumbnailView.setImageDrawable(resource);
  }
  
  @Override
  public final void onLoadFailed(Drawable errorDrawable)
  {
    viewHolder.thumbnailView.setImageResource(R.drawable.error_image);
  }
}
