package app.haptics;

import android.app.Activity;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

/**
 * This class caches a set of {@link Typeface} instances by loading the ones we're interested in
 * from the application's assets. This class is thread safe.
 */
public final class TypefaceCache {

    /**
     * Access in this class happens only inside synchronized blocks on this map.
     */
    public static final SimpleArrayMap<String, Typeface> typefaceCache = new SimpleArrayMap<>();

    /**
     * Retrieve a Typeface from the cache. If the Typeface does not exist in the cache, it is
     * added and then retrieved.
     *
     * @param activity Activity instance
     * @return Typeface
     */
    public static Typeface loadRobotoMedium(Activity activity) {
        // Locking the map makes the check and the put one step, so concurrent callers load the
        // asset at most once.
        synchronized (typefaceCache) {
            if (!typefaceCache.containsKey("Roboto-Medium")) {
                Typeface typeface = Typeface.createFromAsset(activity.getAssets(),
                        String.format("fonts/%s.ttf", "Roboto-Medium"));
                typefaceCache.put("Roboto-Medium", typeface);
                // The first call returns the new typeface. Later calls read the cached one.
                return typeface;
            }

            return typefaceCache.getOrDefault("Roboto-Medium", null);
        }
    }
}
