/*
 * Subclasses Glide's RequestOptions with no fields of its own. Each override calls the base method
 * and casts its result back to this class, so a chain of option calls keeps the AppRequestOptions
 * type. The casts hold because the base methods return this object, or a clone of it when
 * auto-cloning is on.
 */
package app.analytics;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options whose chaining methods override the base {@code RequestOptions}
 * implementation solely to return {@code AppRequestOptions} instead of the base type.
 */
public final class AppRequestOptions extends RequestOptions {

    /**
     * Options set on t1 overwrite this instance's values. Options that t1 leaves unset stay as
     * they are.
     */
    @Override
    public AppRequestOptions apply(BaseRequestOptions t1) {
        return (AppRequestOptions) super.apply(t1);
    }

    @Override
    public AppRequestOptions autoClone() {
        // Locks this instance. After that, each option method works on a fresh clone and returns
        // it, leaving this object unchanged.
        return (AppRequestOptions) super.autoClone();
    }

    @Override
    public AppRequestOptions clone() {
        // The clone keeps this runtime class, which is why the cast cannot fail.
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions decode(Class resourceClass) {
        return (AppRequestOptions) super.decode(resourceClass);
    }

    @Override
    public AppRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final AppRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (AppRequestOptions) super.downsample(downsampleStrategy);
    }

    /**
     * Once locked, changing an option throws unless autoClone was enabled, in which case the
     * change goes to a clone.
     */
    @Override
    public AppRequestOptions lock() {
        return (AppRequestOptions) super.lock();
    }

    @Override
    public AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @Override
    public AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    /**
     * Sizes are in pixels. They replace the target's own size when the image is decoded and
     * resized.
     */
    @Override
    public AppRequestOptions override(int overrideWidth, int overrideHeight) {
        return (AppRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    @Override
    public AppRequestOptions centerInside() {
        return (AppRequestOptions) super.centerInside();
    }

    @Override
    public AppRequestOptions set(Option option, Object argValue) {
        return (AppRequestOptions) super.set(option, argValue);
    }

    @Override
    public AppRequestOptions signature(Key signature) {
        return (AppRequestOptions) super.signature(signature);
    }

    @Override
    public AppRequestOptions circleCrop() {
        return (AppRequestOptions) super.circleCrop();
    }

    @Override
    public AppRequestOptions fitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }
}
