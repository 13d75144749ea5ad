/*
 * Logs the answer to the feedback dialog as feedbackRiplRatingPromptResponse and, on confirm,
 * sends feedback through the prompt's FeedbackHelper from the given activity.
 */
package app.rating;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.TwoButtonDialog;

public final class FeedbackListener implements TwoButtonDialog.CloseListener {
    /**
     * Fixed to prompt in the constructor and sent with every log.
     */
    public final String source;

    public final RatingPrompt ratingPrompt;
    public final AppCompatActivity activity;

    public FeedbackListener(AppCompatActivity activity, RatingPrompt ratingPrompt) {
        this.ratingPrompt = ratingPrompt;
        this.source = "prompt";
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        RatingPrompt.logPromptResponse(ratingPrompt, "YesFeedback", source, "feedbackRiplRatingPromptResponse");
        ratingPrompt.tracker.sendFeedback(activity);
    }

    @Override
    public final void onCancel() {
        RatingPrompt.logPromptResponse(ratingPrompt, "NoFeedback", source, "feedbackRiplRatingPromptResponse");
    }

    @Override
    public final void onClose() {
        // Closing the dialog is logged as NoFeedback, the same as the cancel button.
        RatingPrompt.logPromptResponse(ratingPrompt, "NoFeedback", source, "feedbackRiplRatingPromptResponse");
    }
}
