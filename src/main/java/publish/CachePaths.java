package publish;

import app.analytics.FileUtils;

/**
 * Local paths for downloaded web images.
 */
public final class CachePaths {

    /**
     * A file in the photos directory named after the url, so the same url always maps to the same
     * file.
     */
    public static String pathForUrl(String url) {
        return FileUtils.getPhotoPath("link_" + Integer.toHexString(url.hashCode()), false);
    }
}
