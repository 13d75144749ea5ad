/*
 * Handles the buttons of the Instagram Business connect intro dialog. Confirming starts the
 * Instagram permission login and sends its result to a FacebookInstagramPickerCallback that wraps
 * the caller's listener. Declining views a learn-more URL. Closing does nothing.
 */
package app.social;

import android.content.Intent;
import android.net.Uri;

import app.analytics.ApiUrlBuilder;
import app.callback2.PostActionListener;
import app.dialog.TwoButtonDialog;
import app.facebook.InstagramPermissions;

public final class ConnectDialogListener
implements TwoButtonDialog.CloseListener {

    public ConnectDialogListener(final FacebookInstagramConnector facebookInstagramConnector, final PostActionListener postActionListener) {
        this.connector = facebookInstagramConnector;
        this.callback = postActionListener;
    }

    @Override
    public void onConfirm() {
        new InstagramPermissions().login(new FacebookInstagramPickerCallback(this.callback));
    }

    @Override
    public void onCancel() {
        // This builds an ACTION_VIEW intent for the learn-more URL and starts it from the
        // listener's activity, so getActivity must not return null here.
        this.callback.getActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(new ApiUrlBuilder().instagramLearnMoreUrl())));
    }

    @Override
    public void onClose() {
    }

    public final PostActionListener callback;
    public final FacebookInstagramConnector connector;
}
