/*
 * Glide request listener that hides the media view's progress bar whenever a load ends, whether it
 * fails or succeeds.
 */
package app.ui2;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.fenlalio.android.views.LazyLoadingMediaView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class LazyMediaLoadCallback implements RequestListener<Drawable> {
    public final LazyLoadingMediaView imageView;

    public LazyMediaLoadCallback(LazyLoadingMediaView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Hides the progress indicator when loading fails.
        imageView.setProgressBarVisibility(View.GONE);
        // Returning false lets Glide continue its normal failure handling, such as showing an
        // error drawable on the target.
        return false;
    }

    @Override
    public final boolean onResourceReady(Drawable o, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) o;
        imageView.setProgressBarVisibility(View.GONE);
        // False lets Glide put the loaded drawable into the target itself; this listener only
        // clears the progress indicator.
        return false;
    }
}
