/*
 * Uploads a saved logo image to the current business's user record once the image save has
 * finished. A nonzero save code skips the upload: a toast shows the code and the optional value
 * callback gets that same code. On a successful save the file goes up as a multipart PUT. The
 * reply is handed to LogoUploadResponseHandler, which gets the same owner and callback, so in both
 * cases the callback hears from exactly one place.
 */
package app.billing;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import app.publish.ImageProcessor;
import app.publish.ApiClientFactory;
import app.publish.ToastHelper;

import com.fenlalio.android.R;

import java.io.File;

import app.engagement.AccountInfo;

import app.analytics.ApiUrlBuilder;
import app.designs.SessionManager;
import app.ripl.helpers.AppHelpers;
import app.state.AppState;

/**
 *  Uploads the logo image to the user's account on the server.
 */
final public class LogoUploadCallback implements ImageProcessor.ImageCallback {

    /**
     * Passed on unchanged to the response handler, which reads its source activity only after a
     * successful upload.
     */
    public final WatermarkPickerState owner;
    /**
     * Read only on the success path, to build the File that is uploaded.
     */
    public final String imagePath;
    /**
     * Optional receiver of the integer result code; when it is null, no result is delivered.
     */
    public final ValueCallback callback;

    /**
     *  Uploads the logo image to the user's account on the server.
     */
    public LogoUploadCallback(WatermarkPickerState imagePicker, String str, ValueCallback callback) {
        this.owner = imagePicker;
        this.imagePath = str;
        this.callback = callback;
    }

    @Override
    public void onImageSaved(int errorCode, Bitmap bitmap) {
        WatermarkPickerState owner = this.owner;
        String filePath = this.imagePath;
        ValueCallback callback = this.callback;

        // Any nonzero code counts as a failed save; only zero continues to the upload.
        if (errorCode != 0) {
            ToastHelper.showToastOnMainThread(AppState.instance.appContext.getString(R.string.unable_to_add_image_error_text) + "- Error code: " + String.valueOf(errorCode));

            if (callback != null) {
                callback.onReceiveValue(errorCode);
            }
        } else {
            AccountInfo business;
            File file = new File(filePath);

            // The business is read from the session here and again in the URL below, so the client
            // extras, user id and auth query all reflect the session at the moment of this call.
            ApiClientFactory.ApiClient client = ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness);
            Builders.Any.B api = (Builders.Any.B) client.load("PUT", String.format("%s://%s/users/%s.json?%s&%s&%s", "https",
                    AppHelpers.isStaging() ? "api-staging.example" : "api.example",
                    (business = SessionManager.getInstance().currentBusiness).userId,
                    ApiUrlBuilder.authQuery(business),
                    ApiUrlBuilder.commonQueryParams(),
                    ApiUrlBuilder.businessIdQuery()));
            // The request waits up to 60000 ms and sends the file as PNG under the nested photo
            // attribute field. The reply is parsed as a JSON object.
            ResponseFuture request = (ResponseFuture) api.setTimeout(60000).setMultipartFile("user[photo_attributes][image]", "image/png", file).asJsonObject();

            // withResponse lets the handler see the HTTP status as well as the parsed body.
            request.withResponse().setCallback(new LogoUploadResponseHandler(owner, callback));
        }
    }
}
