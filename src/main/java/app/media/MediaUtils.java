package app.media;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.android.billingclient.api.ProductDetails;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import app.state.AppState;

/**
 * Static media, URL and error helpers shared by the upload, picker, trimmer and plan screens.
 */
public final class MediaUtils {

    /**
     * A case-sensitive substring test anywhere in the path or id, like VideoAttachment.isVideo. A
     * content uri, such as a gallery row, goes by the type its provider gives, as the picker's
     * imports do. A null path is not a video.
     */
    public static boolean isVideo(String path) {
        final String[] VIDEO_EXTENSIONS = {".mp4", ".ogv", ".mov", ".mpg", ".wmv", ".avi"};
        if (path == null) {
            return false;
        }
        if (path.startsWith("content:")) {
            String type = AppState.instance.appContext.getContentResolver().getType(Uri.parse(path));
            return type != null && (type.contains("video/") || type.equals("application/ogg"));
        }
        for (String extension : VIDEO_EXTENSIONS) {
            if (path.contains(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for an http or https uri, such as media rendered on the server. A null uri is not
     * remote.
     */
    public static boolean isRemoteUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return "http".equals(scheme) || "https".equals(scheme);
    }

    /**
     * Length in milliseconds of the media at a file path, content uri or URL, read from its
     * metadata. Media without a duration gives 0; a source that cannot be opened throws.
     */
    public static long getDurationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(AppState.instance.appContext, Uri.parse(path));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration != null ? Long.parseLong(duration) : 0L;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The name without its extension: "photo.jpg" gives "photo". A name without a dot is returned
     * as is.
     */
    public static String fileNameFor(String name) {
        if (name == null || !name.contains(".")) {
            return name;
        }
        return name.substring(0, name.lastIndexOf("."));
    }

    /** Where the surveys' pages are, by their code. */
    public static final String SURVEY_ADDRESS = "https://survey.example/r/";

    /**
     * The survey's page address with the parameters as a query: ".../r/code?userId=42". Values are
     * URL encoded.
     */
    public static String buildUrl(String surveyCode, JSONObject parameters) {
        StringBuilder url = new StringBuilder(SURVEY_ADDRESS).append(surveyCode);
        Iterator<String> keys = parameters.keys();
        String separator = "?";
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                url.append(separator).append(key).append("=")
                        .append(URLEncoder.encode(parameters.optString(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            separator = "&";
        }
        return url.toString();
    }

    /**
     * An exception carrying message, with cause (which may be null) kept for getCause.
     */
    public static Exception wrapException(String message, Throwable cause) {
        return new Exception(message, cause);
    }

    /**
     * Price and period of the product's paid phase, e.g. "$9.99 per month, renews automatically
     * until cancelled." A null product, or one without subscription offers, gives "".
     */
    public static String getSubscriptionTermsText(ProductDetails productDetails) {
        if (productDetails == null || productDetails.getSubscriptionOfferDetails() == null) {
            return "";
        }
        List<ProductDetails.PricingPhase> phases = productDetails.getSubscriptionOfferDetails().get(0)
                .getPricingPhases().getPricingPhaseList();
        ProductDetails.PricingPhase paidPhase = phases.get(phases.size() - 1);
        String period = "P1Y".equals(paidPhase.getBillingPeriod()) ? "year" : "month";
        return paidPhase.getFormattedPrice() + " per " + period + ", renews automatically until cancelled.";
    }
}
