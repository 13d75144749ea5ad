// Stand-in for the class Glide's annotation processor (com.github.bumptech.glide:compiler) generates for the app's
// AppGlideModule: Glide finds it by name, runs RiplGlideAppModule and builds its RequestManagers as GlideRequestManager.
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import app.analytics.GlideRequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.fenlalio.android.utils.RiplGlideAppModule;

import java.util.Collections;
import java.util.Set;

/**
 * Each module hook forwards to a single RiplGlideAppModule held by this instance, so options,
 * components and manifest parsing follow that module.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final RiplGlideAppModule appGlideModule = new RiplGlideAppModule();

    /**
     * The context is not kept, because the module instance needs none at construction.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // When this returns false, Glide skips the modules declared in the manifest.
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no module class is excluded from what Glide loads.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Managers Glide builds through this factory are GlideRequestManager instances, given the
        // same glide, lifecycle, tree node and context.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                    @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                return new GlideRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
