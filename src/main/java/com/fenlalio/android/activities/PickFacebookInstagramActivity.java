/*
 * Configures the shared social-object picker for Instagram accounts linked through Facebook. It
 * supplies the Instagram connect request, the "FacebookInstagram" type, the failure message id,
 * the list view id and toast prompts from string resources. It also sets the header title once the
 * superclass has created the view.
 */
package com.fenlalio.android.activities;

import android.os.Bundle;
import android.widget.Toast;

import app.facebook.FacebookConnectRequest;
import app.facebook.InstagramConnectRequest;
import app.listeners.PickSocialObjectsActivity;
import app.state.AppState;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.HeaderTextView;

public class PickFacebookInstagramActivity extends PickSocialObjectsActivity {

    @Override
    public final FacebookConnectRequest createRepository() {
        return new InstagramConnectRequest();
    }

    @Override
    public final void showNoPagesPrompt() {

        // The text comes from a resource of this activity, while the toast uses the app-wide
        // display context.
        String noPages = getString(R.string.all_facebook_instagram_accounts_connected_text);
        Toast.makeText(AppState.instance.displayContext, noPages, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void showConnectAccountPrompt() {

        String noPages = getString(R.string.no_facebook_instagram_accounts_text);
        Toast.makeText(AppState.instance.displayContext, noPages, Toast.LENGTH_LONG).show();
    }

    @Override
    public final String getFacebookType() {
        return "FacebookInstagram";
    }

    @Override
    public final int getFailureMessageId() {
        return R.string.error_adding_facebook_instagram_text;
    }

    @Override
    public final int getPageSelectorId() {
        return R.id.pick_facebook_instagram_list_view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on super.onCreate having set the layout that contains pick_facebook_title.
        HeaderTextView title = (HeaderTextView) findViewById(R.id.pick_facebook_title);
        title.setText(getResources().getText(R.string.facebook_instagram_picker_title));
    }
}
