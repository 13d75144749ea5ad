/*
 * Handles the result of a business font upload: when the response carries an s3_direct_url, it
 * saves the font name and that URL into the business fields matching the upload mode, then passes
 * the result on to the wrapped callback, if any.
 */
package app.designs;

import com.koushikdutta.ion.Response;
import com.google.gson.JsonObject;
import app.analytics.JsonUtils;
import app.listeners.EditFontCssCallback;
import app.publish.PostUploader;
import app.welcome.BusinessService;

/**
 * Wraps an inner callback and stores the uploaded font's URL in the matching business font field.
 */
public final class FontUploadCallback implements PostUploader.UploadResultCallback {
    /**
     * One of the four business upload modes; any other value skips the business update.
     */
    public final String fieldName;
    public final String fontName;
    public final PostUploader.UploadResultCallback callback;

    public FontUploadCallback(String bizFieldName, String fontName, EditFontCssCallback wrappedCallback) {
        this.fieldName = bizFieldName;
        this.fontName = fontName;
        this.callback = wrappedCallback;
	}

	@Override
	public final void onResult(Exception ex, Response<JsonObject> result) {
		JsonObject jobj = (result != null ? result.getResult() : null);
		// Nothing is stored when the upload failed or the response lacks s3_direct_url.
		if (ex == null && JsonUtils.optBooleanObject(jobj, "s3_direct_url")) {
			String fontUrl = JsonUtils.getString(jobj, "s3_direct_url");
			// Each mode maps to a name field and a URL field, e.g. BusinessPrimaryFont updates
			// primary_font and primary_font_url.
			if ("BusinessPrimaryFont".equals(fieldName)) {
				new BusinessService().updateUserBusiness("primary_font", fontName,
					                                   "primary_font_url", fontUrl);
			} else if ("BusinessSecondaryFont".equals(fieldName)) {
				new BusinessService().updateUserBusiness("secondary_font", fontName,
					                                   "secondary_font_url", fontUrl);
			} else if ("BusinessBrandSlideFontOne".equals(fieldName)) {
				new BusinessService().updateUserBusiness("end_card_font_one", fontName,
					                                   "end_card_font_one_url", fontUrl);
			} else if ("BusinessBrandSlideFontTwo".equals(fieldName)) {
				new BusinessService().updateUserBusiness("end_card_font_two", fontName,
					                                   "end_card_font_two_url", fontUrl);
			}
		}
		PostUploader.UploadResultCallback wrapped = callback;
		if (wrapped != null) {
			wrapped.onResult(ex, result);
		}
	}
}
