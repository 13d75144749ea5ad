/*
 * A serial job queue plus helpers for uploading a post's imported images. pending holds jobs whose
 * callbacks run one after another through processNext, and uploading marks that processing is
 * active. uploadNext walks a list of attachments and uploads each file path. Through
 * UploadCallback it writes the server id and direct URL back onto the matching item before the
 * next upload, and finally sends null to the caller's callback.
 */
package app.publish;

import android.webkit.ValueCallback;

import app.analytics.AnalyticsTracker;
import app.analytics.JsonUtils;
import app.analytics.MediaUploader;
import app.auth.CallbackHolder;
import app.engagement.EngagementList;
import app.engagement.Marker;
import app.media.MediaUtils;
import com.koushikdutta.ion.ProgressCallback;
import app.social.VideoAttachment;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class UploadQueue {
    public static final int INITIAL_STATE = 0;
    public boolean uploading;
    public MediaUploader uploadClient;
    public ProgressCallback presignedSession;
    public ArrayList<CallbackHolder> pending = new ArrayList<>();

    public UploadQueue() {
        this.uploadClient = new MediaUploader();
    }

    public static void uploadNext(final UploadQueue uploader, final List list, final Marker marker, final ValueCallback valueCallback) {
        if (list.size() > 0) {
            // Removing the head consumes the caller's list in place, and every element must be a
            // VideoAttachment.
            final String filePath = ((VideoAttachment)list.remove(0)).url;
            uploader.uploadClient.uploadImportedImage(filePath, uploader.presignedSession, new UploadCallback(uploader, marker, filePath, list, valueCallback));
        }
        else {
            // An empty list reports success immediately with null.
            valueCallback.onReceiveValue(null);
        }
    }

    public static void applyPresignedPost(final JsonObject jsonObject, final Marker marker, final String s) {
        final String string = JsonUtils.getString(jsonObject, "id");
        final String string2 = JsonUtils.getString(jsonObject, "s3_direct_url");
        // When the id comes back empty, an exception is reported and no item is changed.
        if (string.equals("")) {
            new AnalyticsTracker();
            AnalyticsTracker.reportException(MediaUtils.wrapException("No id found in presigned post json", null));
            return;
        }
        VideoAttachment videoAttachment;
        // The marker must be an EngagementList, and the item is found by its file path. A match
        // gets the server id, then the direct URL as both its name and thumbnail URL; with no
        // match nothing changes.
        if (((EngagementList)marker).indexOfItem(s) != -1) {
            videoAttachment = (VideoAttachment) ((EngagementList)marker).items.get(((EngagementList)marker).indexOfItem(s));
        }
        else {
            videoAttachment = null;
        }
        if (videoAttachment != null) {
            videoAttachment.id = string;
        }
        VideoAttachment videoAttachment2;
        if (((EngagementList)marker).indexOfItem(s) != -1) {
            videoAttachment2 = (VideoAttachment) ((EngagementList)marker).items.get(((EngagementList)marker).indexOfItem(s));
        }
        else {
            videoAttachment2 = null;
        }
        if (videoAttachment2 != null) {
            videoAttachment2.name = string2;
            videoAttachment2.thumbnailUrl = string2;
        }
    }

    public final void processNext() {
        if (this.pending.size() > 0) {
            // The next job runs by being removed and given null. uploading is cleared only once
            // pending is empty, which lets the next enqueue restart processing.
            this.pending.remove(0).callback.onReceiveValue(null);
            return;
        }
        this.uploading = false;
    }

    /**
     * Collects the items that have no server id yet, in list order.
     */
    public static ArrayList findPendingItems(final Marker marker) {
        final ArrayList<VideoAttachment> list = new ArrayList<VideoAttachment>();
        for (final VideoAttachment videoAttachment : (ArrayList<VideoAttachment>) ((EngagementList)marker).items) {
            if (videoAttachment.id == null) {
                list.add(videoAttachment);
            }
        }
        return list;
    }
}
