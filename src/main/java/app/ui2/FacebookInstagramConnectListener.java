/*
 * Handles the Instagram connect dialog's actions for the FB/Instagram picker. Confirm and dismiss
 * do nothing; learn-more opens a URL built by ApiUrlBuilder in a VIEW intent; report-problem sends
 * feedback tagged facebookInstagramConnectionError through the stored activity.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import app.analytics.ApiUrlBuilder;
import app.designs.FeedbackHelper;
import app.dialog.InstagramConnectDialog;

import com.fenlalio.android.views.PickFBInstagramListView;

public final class FacebookInstagramConnectListener implements InstagramConnectDialog.ConnectDialogListener {
    public final Activity activity;
    public final PickFBInstagramListView view;

    public FacebookInstagramConnectListener(PickFBInstagramListView view, AppCompatActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onDismiss() {
    }

    @Override
    public final void onLearnMore() {
        PickFBInstagramListView listView = this.view;
        Activity activity = this.activity;
        // Any app that handles the URL's scheme may take this intent; if none does, startActivity
        // throws ActivityNotFoundException.
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse((new ApiUrlBuilder()).instagramLearnMoreUrl())));
    }

    @Override
    public final void onReportProblem() {
        FeedbackHelper feedback = new FeedbackHelper("facebookInstagramConnectionError");
        Activity activity = this.activity;
        feedback.sendFeedback(activity);
    }
}
