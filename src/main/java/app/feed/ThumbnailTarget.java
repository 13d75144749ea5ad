package app.feed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import app.ui2.MediaPickerViewHolder;

import com.fenlalio.android.R;

/**
 * Glide target that writes results into the holder's thumbnail view. The string argument is not
 * kept.
 */
public final class ThumbnailTarget
  extends DrawableImageViewTarget
{
  public final MediaPickerViewHolder viewHolder;
  
  public ThumbnailTarget(ImageView paramImageView, String paramString, MediaPickerViewHolder paramMediaPickerViewHolder)
  {
    super(paramImageView);
    viewHolder = paramMediaPickerViewHolder;
  }
  
  @Override
  public final void onResourceReady(Drawable paramObject, Transition paramTransition)
  {
    Drawable localDrawable = (Drawable)paramObject;
    viewHolder.thumbnailView.setImageDrawable(localDrawable);
  }
  
  @Override
  public final void onLoadFailed(Drawable paramDrawable)
  {
    // A failed load shows error_image instead of leaving the previous thumbnail.
    viewHolder.thumbnailView.setImageResource(R.drawable.error_image);
  }
}
