package app.listeners;

import com.google.gson.JsonObject;
import android.view.View;
import android.widget.Toast;

import com.fenlalio.android.activities.ShareActivity;

import app.analytics.JsonUtils;
import app.callback2.ResultCallback;
import app.state.AppState;

public final class CaptionLoadCallback implements ResultCallback {

    public final EasyCaptionClickListener owner;

    public CaptionLoadCallback(EasyCaptionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Exception exception, Object response) {
        // The response must be the JSON object type returned by the caption request.
        JsonObject jsonObject = (JsonObject) response;
        ShareActivity activity = owner.activity;

        // Succeeds only when there is no exception and the isEmpty check on "answer" is false.
        // The answer becomes originalCaption, so later edits can be detected.
        if (exception == null && !android.text.TextUtils.isEmpty(JsonUtils.getString(jsonObject, "answer"))) {
            activity.originalCaption = JsonUtils.getString(jsonObject, "answer");
            activity.shareText.setText(activity.originalCaption);
            activity.shareText.requestFocus();
        } else {
            Toast.makeText(AppState.instance.displayContext, "Error getting Easy Caption", Toast.LENGTH_LONG).show();
        }
        // Hidden after both success and failure.
        activity.magicCaptionWaitView.setVisibility(View.GONE);
    }
}
