/*
 * Opens the Facebook website with an ACTION_VIEW intent for its https URL, started from the owning
 * fragment. The isStaging result does not change the URL.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.ripl.helpers.AppHelpers;

public final class OpenFacebookPageClickListener implements View.OnClickListener {
    public final SwitchFacebookAccountFragment owner;

    public OpenFacebookPageClickListener(SwitchFacebookAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AppHelpers.isStaging();
        String fbBaseUrl = "https://www.facebook.com";
        owner.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(fbBaseUrl)));
    }
}
