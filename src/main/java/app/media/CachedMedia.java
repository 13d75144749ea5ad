package app.media;

/**
 * A media file that MediaCache has downloaded.
 */
public final class CachedMedia {
    public final String localPath;

    public CachedMedia(String localPath) {
        this.localPath = localPath;
    }

    public final String getLocalPath() {
        return localPath;
    }
}
