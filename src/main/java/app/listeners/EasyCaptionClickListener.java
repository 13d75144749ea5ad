/*
 * Handles a tap on the Easy Caption button of the share screen. It logs the tap with the running
 * usage count and keeps user-edited text as fallbackText. When account names text exists, it sends
 * a GET request for a caption, and CaptionLoadCallback applies the reply to the same activity. The
 * wait view shown here is hidden by that callback, and the usage count rises only when a request
 * is actually sent.
 */
package app.listeners;

import com.google.gson.JsonObject;
import android.view.View;
import android.widget.Toast;

import com.fenlalio.android.activities.ShareActivity;

import org.json.JSONObject;

import app.analytics.AnalyticsTracker;
import app.analytics.ApiUrlBuilder;
import app.auth.DeleteAccountRequest;
import app.designs.SessionManager;
import app.engagement.BusinessProfile;
import app.ripl.helpers.AppHelpers;
import app.state.AppState;

public final class EasyCaptionClickListener implements View.OnClickListener {
    public final ShareActivity activity;

    public EasyCaptionClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker tracker = AppState.instance.getPostModel();
        int usageCount = activity.magicCaptionUsageCount;
        JSONObject properties = new JSONObject();
        // The logged count is the value before this tap is counted, because the increment happens
        // only after a request is sent.
        AnalyticsTracker.putLong(properties, "magicCaptionUsageCount", usageCount);
        tracker.logEventWithProperties("magicCaptionButtonTapped", properties);

        // Text that differs from the last received caption is kept as fallbackText before a new
        // caption overwrites the field; unchanged text leaves fallbackText as it was.
        if (!activity.originalCaption.equals(activity.shareText.getText().toString())) {
            activity.fallbackText = activity.shareText.getText().toString();
        }

        String accountNames = ShareActivity.buildAccountNames(activity);
        // The request is sent only when the isEmpty check on the account names is false;
        // otherwise a toast explains what text is needed.
        if (!android.text.TextUtils.isEmpty(accountNames)) {
            activity.magicCaptionWaitView.setVisibility(View.VISIBLE);
            // Staging builds call the staging API host; all other builds call the production host.
            String domain = AppHelpers.isStaging() ? "api-stg.service.example" : "api.service.example";

            accountNames = ShareActivity.buildAccountNames(activity);
            SessionManager sessionManager = SessionManager.getInstance();
            BusinessProfile currentBusiness = sessionManager.findCurrentBusinessProfile();
            // Without a current business profile, the business id parameter is built from an empty
            // string.
            String businessId = currentBusiness != null ? currentBusiness.businessId : "";
            // The query carries the URL-encoded account names as caption_ideas, followed by the
            // auth, business id and common parameters, each already formatted as query text.
            String descriptor = String.format("%s://%s/open_ai/get_caption?%s=%s&%s&%s&%s", "https", domain, "caption_ideas", ApiUrlBuilder.urlEncode(accountNames),
                    ApiUrlBuilder.authQuery(sessionManager.currentBusiness),
                    ApiUrlBuilder.businessIdParam(businessId),
                    ApiUrlBuilder.commonQueryParams()
            );

            DeleteAccountRequest request = new DeleteAccountRequest();
            CaptionLoadCallback handler = new CaptionLoadCallback(EasyCaptionClickListener.this);
            // The request sends an empty JSON body, and its reply goes to the handler above.
            request.send("GET", descriptor, new JsonObject(), handler);
            activity.magicCaptionUsageCount++;
        } else {
            Toast.makeText(AppState.instance.displayContext, "Easy Caption requires header text, body text or text in the caption area.", Toast.LENGTH_LONG).show();
        }
    }
}
