/*
 * Specializes the shared social-object picker for Facebook groups. It supplies the group connect
 * request, the "FacebookGroup" type, the failure message, the list view id and the toasts. It also
 * sets the header title after the superclass has built the screen. Activity results go first to
 * the superclass's handler and fall back to a group request held in a field.
 */
package com.fenlalio.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.facebook.FacebookConnectRequest;
import app.facebook.FacebookGroupConnectRequest;
import app.listeners.PickSocialObjectsActivity;
import app.state.AppState;
import app.state.UiStrings;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.HeaderTextView;

public class PickFacebookGroupsActivity extends PickSocialObjectsActivity {

    /**
     * A separate instance from the ones createRepository returns. It is used only for activity
     * results not consumed by activityResultHandler.
     */
    public FacebookGroupConnectRequest resultHandler;

    public PickFacebookGroupsActivity() {
        super();
        resultHandler = new FacebookGroupConnectRequest();
    }

    @Override
    public final FacebookConnectRequest createRepository() {
        return new FacebookGroupConnectRequest();
    }

    @Override
    public final void showNoPagesPrompt() {

        String message = UiStrings.groupsConnectedMessage;
        Toast.makeText(AppState.instance.displayContext, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void showConnectAccountPrompt() {

        String message = UiStrings.noGroupsMessage;
        Toast.makeText(AppState.instance.displayContext, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public final String getFacebookType() {
        return "FacebookGroup";
    }

    @Override
    public final int getFailureMessageId() {
        return R.string.error_adding_facebook_group_text;
    }

    @Override
    public final int getPageSelectorId() {
        return R.id.pick_facebook_groups_list_view;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultHandler gets the result only when activityResultHandler.onActivityResult(...) returns false.
        if (activityResultHandler.onActivityResult(requestCode, resultCode, data) == false) {
            resultHandler.onActivityResult(requestCode, resultCode);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The header is looked up after super.onCreate, so the view must exist in the layout set
        // up there.
        HeaderTextView title = (HeaderTextView) findViewById(R.id.pick_facebook_title);
        title.setText(getResources().getText(R.string.facebook_groups_picker_title));
    }
}
