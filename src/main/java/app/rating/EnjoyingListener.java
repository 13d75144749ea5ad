/*
 * Handles the three ways the enjoying prompt can close, logging each as
 * enjoyingRiplRatingPromptResponse with source prompt and the button name. Confirming then opens
 * the rating dialog through the same RatingPrompt. Cancelling marks the prompt complete, logs that
 * feedback is being offered, and shows a feedback dialog wired to a FeedbackListener. Closing only
 * logs.
 */
package app.rating;

import androidx.appcompat.app.AppCompatActivity;

import app.analytics.AnalyticsTracker;
import app.analytics.SharedPrefs;
import app.dialog.TwoButtonDialog;
import app.state.AppState;
import app.state.UiStrings;

import org.json.JSONObject;

public final class EnjoyingListener implements TwoButtonDialog.CloseListener {
    public final RatingPrompt ratingPrompt;
    public final AppCompatActivity activity;

    public EnjoyingListener(RatingPrompt ratingPrompt, AppCompatActivity activity) {
        this.ratingPrompt = ratingPrompt;
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        RatingPrompt.logPromptResponse(ratingPrompt, "YesEnjoying", "prompt", "enjoyingRiplRatingPromptResponse");
        ratingPrompt.showRatingDialog(activity);
    }

    @Override
    public final void onCancel() {
        RatingPrompt.logPromptResponse(ratingPrompt, "NoNotEnjoying", "prompt", "enjoyingRiplRatingPromptResponse");
        // The flag is written before the feedback dialog appears, so a no answer completes the
        // prompt whatever happens in the feedback step.
        SharedPrefs.putBoolean2("hasCompletedRatingPrompt", true);
        AnalyticsTracker postModel = AppState.instance.getPostModel();
        JSONObject properties = new JSONObject();
        AnalyticsTracker.putIfNotNull("source", "prompt", properties);
        postModel.logEventWithProperties("feedbackRiplRatingPromptDisplayed", properties);
        TwoButtonDialog feedbackDialog = new FeedbackDialog();
        FeedbackListener feedbackListener = new FeedbackListener(activity, ratingPrompt);
        feedbackDialog.setContent(UiStrings.feedbackTitle, UiStrings.feedbackMessage,
                UiStrings.sureLabel, UiStrings.noThanksLabel, feedbackListener);
        feedbackDialog.show(activity.getSupportFragmentManager(), "ne.e");
    }

    @Override
    public final void onClose() {
        RatingPrompt.logPromptResponse(ratingPrompt, "Cancel", "prompt", "enjoyingRiplRatingPromptResponse");
    }
}
