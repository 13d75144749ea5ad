/*
 * Glide target that draws a loaded Drawable into the given ImageView and keeps the owning
 * PostStatusViewHolder; the preview URL argument is not stored. Overriding onLoadFailed without
 * calling super means the parent's failure handling, which would show errorDrawable, does not run.
 */
package app.posts;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

public final class ImageLoadTarget extends DrawableImageViewTarget {
    public final PostStatusViewHolder statusHolder;

    public ImageLoadTarget(PostStatusViewHolder postStatusViewHolder, ImageView view, String previewUrl) {
        super(view);
        this.statusHolder = postStatusViewHolder;
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        String tag = this.statusHolder.TAG;
    }
}
