/*
 * Glide request manager that makes every request builder it hands out an AppRequestBuilder and
 * every stored option set an AppRequestOptions. Overriding as() is what lets the typed overrides
 * work: the superclass builds its bitmap, drawable and load builders through as(), so the casts in
 * the other methods succeed.
 */
package app.analytics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestManager extends RequestManager {
    public GlideRequestManager(Glide glide, Lifecycle lifecycle,
            RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public final <ResourceType> RequestBuilder<ResourceType> as(
            Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public final RequestBuilder asBitmap() {
        return (AppRequestBuilder) super.asBitmap();
    }

    @Override
    public final RequestBuilder asDrawable() {
        return (AppRequestBuilder) super.asDrawable();
    }

    @Override
    public final RequestBuilder<Drawable> load(Drawable drawable) {
        return (AppRequestBuilder<Drawable>) super.load(drawable);
    }

    @Override
    public final RequestBuilder<Drawable> load(Uri uri) {
        return (AppRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    public final AppRequestBuilder<Drawable> load(String string) {
        // Unlike the other overrides, this one narrows the return type, so callers can use
        // AppRequestBuilder methods without a cast.
        return (AppRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    public final void setRequestOptions(RequestOptions options) {
        if (options instanceof AppRequestOptions) {
            super.setRequestOptions(options);
        } else {
            // Plain options are applied onto a fresh AppRequestOptions, so the stored options keep
            // the subtype while taking on the caller's settings.
            super.setRequestOptions(new AppRequestOptions().apply(options));
        }
    }
}
