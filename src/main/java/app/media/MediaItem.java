package app.media;

/**
 * A picked stock item: targetPath is the local path the picker selects it under, remoteUrl the
 * download URL the server returned for it.
 */
public final class MediaItem {
    public String remoteUrl;
    public final String targetPath;

    public MediaItem(String targetPath) {
        this.targetPath = targetPath;
    }
}
