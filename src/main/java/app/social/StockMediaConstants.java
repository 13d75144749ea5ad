package app.social;

/**
 * One stock search result (photo or video), as parsed from a "matches" entry.
 */
public interface StockMediaConstants {

    enum StockMediaType {
        STOCK_MEDIA_PHOTO,
        STOCK_MEDIA_VIDEO
    }

    String getExternalMediaId();

    StockMediaType getMediaType();

    String getPreviewUrl();

    String getThumbnailUrl();
}
