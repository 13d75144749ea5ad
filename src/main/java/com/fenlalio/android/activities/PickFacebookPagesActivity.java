/*
 * Configures the shared social-object picker for Facebook pages. It returns a page connect
 * request, the "FacebookPage" type, the failure message id and the list view id. Its prompts are
 * toasts built from UiStrings messages. Unlike the group and Instagram pickers, it keeps the
 * superclass's onCreate and activity-result handling unchanged.
 */
package com.fenlalio.android.activities;

import android.widget.Toast;

import app.facebook.FacebookConnectRequest;
import app.facebook.FacebookPageConnectRequest;
import app.listeners.PickSocialObjectsActivity;
import app.state.AppState;
import app.state.UiStrings;

import com.fenlalio.android.R;

public class PickFacebookPagesActivity extends PickSocialObjectsActivity {

    @Override
    public final FacebookConnectRequest createRepository() {
        // Builds a new page connect request on every call.
        return new FacebookPageConnectRequest();
    }

    @Override
    public final void showNoPagesPrompt() {

        String message = UiStrings.pagesConnectedMessage;
        Toast.makeText(AppState.instance.displayContext, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void showConnectAccountPrompt() {

        String message = UiStrings.noPagesMessage;
        Toast.makeText(AppState.instance.displayContext, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public final String getFacebookType() {
        return "FacebookPage";
    }

    @Override
    public final int getFailureMessageId() {
        return R.string.error_adding_facebook_page_text;
    }

    @Override
    public final int getPageSelectorId() {
        return R.id.pick_facebook_pages_list_view;
    }
}
