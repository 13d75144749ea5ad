/*
 * A dialog listener that, on confirm, opens the cross-platform upgrade help page on the staging or
 * production API host; cancelling does nothing.
 */
package app.billing;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.dialog.SingleButtonDialog;

import app.ripl.helpers.AppHelpers;
import app.analytics.ApiUrlBuilder;

/**
 * Opens the cross-platform upgrade help page.
 */
public final class UpgradeHelpCallback implements SingleButtonDialog.ActionListener {

    public final FragmentActivity activity;

    public UpgradeHelpCallback(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        String host, url;
        host = AppHelpers.isStaging() ? "api-staging.example" : "api.example";
        url = String.format("%s://%s/helpCrossPlatformUpgrade?%s", "https", host, ApiUrlBuilder.commonQueryParams());
        // A VIEW intent with an https URI lets the system choose the app that opens the page.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        activity.startActivity(intent);
    }

    @Override
    public void onCancel() {
    }
}
