/*
 * Handles the answer to the cross-promo dialog. Both answers log an analytics event tagged with
 * the cohort and then finish the share, and confirming first opens an external link in a viewer
 * app.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;

import com.fenlalio.android.activities.ShareUploadActivity;

import app.analytics.AnalyticsTracker;
import app.designs.SessionManager;
import app.dialog.SingleButtonDialog;
import app.flags.FeatureFlags;
import app.ripl.helpers.AppHelpers;
import app.state.AppState;
import app.posts.EventTracker;

public final class ShareUploadAlkaiCallback implements SingleButtonDialog.ActionListener {
    private final ShareUploadActivity activity;
    private final String cohort;

    public ShareUploadAlkaiCallback(ShareUploadActivity activity, String cohort) {
        this.activity = activity;
        this.cohort = cohort;
    }

    @Override
    public void onConfirm() {
        AppHelpers.isStaging();
        new FeatureFlags();
        String host = (String) FeatureFlags.getFlagValue("app.assistant.example/chat", "alkaiDialogLink");
        String staging = "";
        // On staging builds, an extra internal marker is appended to the query after the cohort.
        if (AppHelpers.isStaging()) {
            staging = "&internal=true";
        }
        // For example, on a non-staging build with cohort Default, the query ends with
        // cohort=Default and nothing after it. The user id comes from the current business.
        Uri uri = Uri.parse(String.format("%s://%s?s=riplForAndroid&userId=%s&cohort=%s%s",
                new Object[]{"https", host,
                        SessionManager.getInstance().currentBusiness.userId, this.cohort, staging}));
        Intent urlIntent = new Intent("android.intent.action.VIEW", uri);
        AnalyticsTracker tracker = AppState.instance.getPostModel();
        EventTracker.trackEvent(tracker, "cohort", this.cohort, "alkaiCrossPromoDialogAccepted");
        // The link is opened before onShareFinished runs.
        this.activity.startActivity(urlIntent);
        this.activity.onShareFinished();
    }

    @Override
    public void onCancel() {
        AnalyticsTracker tracker = AppState.instance.getPostModel();
        EventTracker.trackEvent(tracker, "cohort", this.cohort, "alkaiCrossPromoDialogDeclined");
        this.activity.onShareFinished();
    }
}
