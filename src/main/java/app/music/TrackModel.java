package app.music;

/**
 * Implemented by the catalog and licensed-music tracks. CatalogMusicTrack reports its download
 * state; a track whose file must not be kept on the device says so through isCacheable.
 */
public interface TrackModel {
    default boolean isDownloading() {
        return false;
    }

    default boolean isCacheable() {
        return true;
    }
}
