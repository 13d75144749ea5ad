/*
 * Decides the outcome of one S3 post. A transport error or a missing body counts as a failed
 * attempt: attempts with retry counts 0 to 2 are logged and repeated after one second through
 * UploadRetryTask, and a failure at count 3 is reported to the callback. A received body is judged
 * by its content: empty means success, and anything else is parsed for its S3 error message.
 */
package app.analytics;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.ProgressCallback;
import com.google.gson.JsonObject;
import android.os.Handler;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;

import app.media.MediaUtils;

public final class S3UploadResponseHandler implements FutureCallback<byte[]> {
    public final MediaUploader.UploadCallback callback;
    public final File file;
    public final String mediaType;
    public final JsonObject request;
    public final ProgressCallback listener;
    public final int retryCount;
    public final MediaUploader uploader;

    public S3UploadResponseHandler(int _retryCount, JsonObject jsonObject, ProgressCallback _listener, MediaUploader.UploadCallback uploadCallback, MediaUploader mediaUploader, File _file, String _mediaType) {
        this.uploader = mediaUploader;
        this.callback = uploadCallback;
        this.retryCount = _retryCount;
        this.file = _file;
        this.request = jsonObject;
        this.mediaType = _mediaType;
        this.listener = _listener;
    }

    @Override
    public void onCompleted(Exception e, byte[] resp) {
        if (e != null || resp == null) {
            // For example, a first failure at count 0 schedules a post at count 1 with a 60-second
            // timeout; a failure at count 3 skips this branch and ends the chain.
            if (this.retryCount < 3) {
                Exception tracedException = MediaUtils.wrapException("S3 Upload Failed. Retry number " + this.retryCount, e);
                AnalyticsTracker tracker = new AnalyticsTracker();
                JSONObject properties = new JSONObject();
                AnalyticsTracker.putIfNotNull("errorSource", tracedException.getMessage(), properties);
                if (tracedException.getCause() != null) {
                    AnalyticsTracker.putIfNotNull("errorReason", tracedException.getCause().getMessage(), properties);
                }
                AnalyticsTracker.putIfNotNull("fileName", this.file.getName(), properties);
                AnalyticsTracker.putLong(properties, "retryCount", this.retryCount);
                tracker.logEventWithProperties("mediaUploadRetry", properties);
                // The Handler is bound to the looper of the thread running this callback.
                new Handler().postDelayed(new UploadRetryTask(this.retryCount, this.request, this.listener, this.callback, this.uploader, this.file, this.mediaType), 1000);
                return;
            }
            // When the future gave no exception but also no bytes, a new exception is made, so the
            // callback does not receive null for this failure.
            this.callback.onComplete(e != null ? e : MediaUtils.wrapException("S3 Upload Failed. No response body", null));
            return;
        }
        if (!"".equals(new String(resp))) {
            new String(resp);
            // A non-empty body means S3 answered with an XML error document
            String nodeValue;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    // Forbidding DOCTYPE declarations stops the parser from processing entity
                    // definitions found in the response.
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                    // Not every parser supports this feature; entity expansion is still turned off below
                }
                factory.setExpandEntityReferences(false);
                // The text of the first Message element is used; a missing element or empty text
                // raises an exception, which the catch turns into a description of the parse
                // error.
                nodeValue = factory.newDocumentBuilder()
                        .parse(new ByteArrayInputStream(resp)).getElementsByTagName("Message").item(0).getChildNodes()
                        .item(0).getNodeValue();
            } catch (Exception parseError) {
                nodeValue = "error parsing xml: " + parseError;
            }
            e = MediaUtils.wrapException("Did not receive success response uploading media: " + nodeValue, null);
        }
        // Here e is null, so an empty body reports success and a non-empty one reports the wrapped
        // error.
        this.callback.onComplete(e);
    }
}
