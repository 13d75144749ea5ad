package app.posts;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.imaging.ImageTarget;

/**
 * Image load target for a post status row. It keeps the row's holder alongside the view given to
 * the base target.
 */
public final class ImageLoadTarget extends ImageTarget {
    public final PostStatusViewHolder statusHolder;

    public ImageLoadTarget(PostStatusViewHolder postStatusViewHolder, ImageView view, String str) {
        super(view);
        this.statusHolder = postStatusViewHolder;
    }

    @Override
    public final void onError(Drawable errorDrawable) {
        String tag = this.statusHolder.TAG;
    }
}
