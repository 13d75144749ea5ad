package app.media;

import android.net.Uri;

import com.koushikdutta.ion.Ion;

import java.io.File;
import java.util.HashMap;

import app.state.AppState;

/**
 * Keeps remote media (images and videos) as local files, one per URL, in the cache directory.
 */
public final class MediaCache {

    public interface MediaLoadCallback {
        void onLoaded(String path);
    }

    /** URL to its downloaded file. */
    public final HashMap<String, CachedMedia> entries = new HashMap<>();

    /**
     * Hands over the local path of url's file, downloading it first unless it is already cached.
     * force downloads it again. A failed download calls nothing.
     */
    public final void fetchMedia(final String url, boolean force, final MediaLoadCallback callback) {
        CachedMedia cached = entries.get(url);
        if (cached != null && !force && new File(cached.getLocalPath()).exists()) {
            callback.onLoaded(cached.getLocalPath());
            return;
        }
        File dir = new File(AppState.instance.appContext.getCacheDir(), "media");
        dir.mkdirs();
        File target = new File(dir, Integer.toHexString(url.hashCode()) + "_" + Uri.parse(url).getLastPathSegment());
        Ion.with(AppState.instance.appContext).load(url).write(target).setCallback((e, file) -> {
            if (e == null && file != null) {
                entries.put(url, new CachedMedia(file.getPath()));
                callback.onLoaded(file.getPath());
            }
        });
    }
}
