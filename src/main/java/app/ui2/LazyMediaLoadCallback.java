package app.ui2;

import android.graphics.drawable.Drawable;

import com.fenlalio.android.views.LazyLoadingMediaView;

import g5.f_2;
import h5.h_2;

public final class LazyMediaLoadCallback implements f_2<Drawable> {
    public final LazyLoadingMediaView imageView;

    public LazyMediaLoadCallback(LazyLoadingMediaView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void a(h_2 target) {
        // Hides the progress indicator when loading fails. 8 is View.GONE.
        LazyLoadingMediaView.applyProgressVisibility(imageView, 8);
    }

    /**
     * Hides the progress indicator on success as well, so it goes away whichever way the load
     * ends.
     */
    @Override
    public final void b(Object o, h_2 target) {
        Drawable drawable = (Drawable) o;
        LazyLoadingMediaView.applyProgressVisibility(imageView, 8);
    }
}
