/*
 * Extends Glide's RequestBuilder without adding any state. Every override passes its arguments to
 * the base method and casts the result back to this class. Behaviour, call order and request
 * lifecycle are therefore those of the base builder. The casts rely on the base methods returning
 * this builder, or a clone of it, and a clone keeps its runtime class.
 */
package app.analytics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Glide request builder whose chaining methods override the corresponding base
 * {@link RequestBuilder} implementation solely to return {@code AppRequestBuilder} instead of
 * the base type.
 *
 * @param <TranscodeType> the resource type a request built from this builder will produce
 */
public final class AppRequestBuilder<TranscodeType> extends RequestBuilder {

    /**
     * All four arguments go straight to the base constructor. The transcode class fixes the
     * resource type the finished request yields, and it should match TranscodeType.
     */
    public AppRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public AppRequestBuilder<TranscodeType> listener(RequestListener requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    /**
     * The covariant return type AppRequestBuilder is allowed here because it is a subclass of
     * RequestBuilder.
     */
    @Override
    public AppRequestBuilder thumbnail(RequestBuilder builder) {
        return (AppRequestBuilder<TranscodeType>) super.thumbnail(builder);
    }

    @Override
    public AppRequestBuilder transition(TransitionOptions options) {
        return (AppRequestBuilder<TranscodeType>) super.transition(options);
    }

    /**
     * The clone keeps this runtime class, so the cast holds. The copy can be changed without
     * affecting this builder.
     */
    @Override
    public AppRequestBuilder clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * The declared return type stays RequestBuilder, so a chained call sees the base type even
     * though the object is this builder.
     */
    @Override
    public RequestBuilder load(Drawable t1) {
        return (AppRequestBuilder<TranscodeType>) super.load(t1);
    }

    @Override
    public RequestBuilder load(Uri uri) {
        return (AppRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    public RequestBuilder load(String string) {
        return (AppRequestBuilder<TranscodeType>) super.load(string);
    }

    /**
     * The generic entry point for any model Glide can load. The typed load overloads above cover
     * Drawable, Uri and String.
     */
    @Override
    public RequestBuilder load(Object a2) {
        return (AppRequestBuilder<TranscodeType>) super.load(a2);
    }

    @Override
    public BaseRequestOptions decode(Class resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public final BaseRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    /**
     * After lock, Glide rejects further option changes on this builder unless auto-cloning is on.
     */
    @Override
    public BaseRequestOptions lock() {
        return (AppRequestBuilder<TranscodeType>) super.lock();
    }

    @Override
    public BaseRequestOptions optionalCenterCrop() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public BaseRequestOptions optionalCenterInside() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public BaseRequestOptions optionalFitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    /**
     * Sizes are in pixels. The image is loaded at these dimensions instead of the target view's
     * size.
     */
    @Override
    public BaseRequestOptions override(int overrideWidth, int overrideHeight) {
        return (AppRequestBuilder<TranscodeType>) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public BaseRequestOptions centerCrop() {
        return (AppRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @Override
    public BaseRequestOptions centerInside() {
        return (AppRequestBuilder<TranscodeType>) super.centerInside();
    }

    @Override
    public BaseRequestOptions set(Option option, Object argValue) {
        return (AppRequestBuilder<TranscodeType>) super.set(option, argValue);
    }

    /**
     * The signature becomes part of the cache key, so changing it forces a fresh load instead of a
     * cache hit.
     */
    @Override
    public BaseRequestOptions signature(Key signature) {
        return (AppRequestBuilder<TranscodeType>) super.signature(signature);
    }

    @Override
    public BaseRequestOptions circleCrop() {
        return (AppRequestBuilder<TranscodeType>) super.circleCrop();
    }

    @Override
    public BaseRequestOptions fitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.fitCenter();
    }

    /**
     * Unlike listener, this keeps listeners set earlier and adds the new one to them.
     */
    @Override
    public RequestBuilder addListener(RequestListener listener) {
        // The listener is handed to super.addListener, and the resulting builder is cast back.
        return (AppRequestBuilder<TranscodeType>) super.addListener(listener);
    }

    /**
     * Copies the options set on t1 onto this builder. Options that t1 leaves unset keep their
     * current values.
     */
    @Override
    public RequestBuilder apply(BaseRequestOptions t1) {
        return (AppRequestBuilder<TranscodeType>) super.apply(t1);
    }
}
