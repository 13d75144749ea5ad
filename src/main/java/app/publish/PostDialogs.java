/*
 * Shows the post flow's confirmation dialogs for discarding, saving a draft, and share errors.
 * Each entry point first checks the shared AppState server model. When there is nothing to
 * protect, it calls the confirm or back callback directly and resets the models. Otherwise it
 * shows an AlertDialog through showAlert or a TwoButtonDialog through showSaveDraftPrompt, with
 * button presses routed to listener classes bound to the caller's callbacks. No dialog is shown
 * when the host activity is null or finishing.
 */
package app.publish;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;
import app.dialog.TwoButtonDialog;
import app.state.AppState;
import app.util.StringUtils;
import com.fenlalio.android.R;
import com.fenlalio.android.activities.ShareActivity;

public final class PostDialogs {

    public interface AlertCallbacks {
        void onConfirm();

        void onCancel();

        Activity getActivity();
    }

    public interface DraftSaveCallbacks {
        void onBackConfirmed();

        void onSaveToDraftStarted();

        AppCompatActivity getHostActivity();

        void onRetry();

        void onFinishRequested();
    }

    public interface NeutralAlertCallbacks extends AlertCallbacks {
        void onNeutral();
    }

    /**
     * messageSuffix, when non-null, is appended after a blank line. neutralButtonText is read only
     * when the callbacks also implement NeutralAlertCallbacks.
     */
    public static void showAlert(final AlertCallbacks alertCallbacks, final int title, final int message, final String messageSuffix, final int confirmButtonText, final int neutralButtonText) {
        Activity currentActivity = alertCallbacks.getActivity();
        if (currentActivity != null && !currentActivity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
            builder.setTitle(title);
            String string = currentActivity.getResources().getString(message);
            if (messageSuffix != null) {
                string = StringUtils.concat(string, "\n\n", messageSuffix);
            }
            builder.setMessage(string);
            // The positive button always carries the discard-confirm label and goes to
            // PostCancelListener. The negative button takes confirmButtonText and goes to
            // ButtonClickListener.
            builder.setPositiveButton(currentActivity.getString(R.string.discard_post_confirm_button_text), new PostCancelListener(alertCallbacks)).setNegativeButton(currentActivity.getString(confirmButtonText), new ButtonClickListener(alertCallbacks));
            if (alertCallbacks instanceof NeutralAlertCallbacks) {
                builder.setNeutralButton(neutralButtonText, new SaveDraftListener((NeutralAlertCallbacks) alertCallbacks));
            }
            // Key events, such as back, are passed to BackKeyListener.
            builder.setOnKeyListener(new BackKeyListener(alertCallbacks));
            // Showing through runOnUiThread lets callers on other threads use this method.
            currentActivity.runOnUiThread(new ShowDialogRunnable(builder));
        }
    }

    public static void showDiscardDialog(AlertCallbacks callbacks) {
        if (AppState.instance.hasServerModel()) {
            showAlert(callbacks, R.string.discard_post_title, R.string.discard_post_message, null, R.string.discard_post_cancel_button_text, -1);
        } else if (callbacks != null) {
            // With no server model there is nothing to discard, so it confirms immediately; with
            // null callbacks nothing happens and the models are not reset.
            callbacks.onConfirm();
            AppState.instance.resetModels();
        }
    }

    public static void showSaveDraftDialog(final DraftSaveCallbacks callbacks) {
        boolean hasDraft = false;
        // Only a server model whose source id is a draft triggers the prompt, and a missing model
        // or source id counts as no draft.
        if (AppState.instance.hasServerModel() && AppState.instance.serverModel.sourceId != null) {
            hasDraft = AppState.instance.serverModel.sourceId.isDraft();
        }
        if (hasDraft) {
            // The final true is passed on to PostActionCallback.
            showSaveDraftPrompt(callbacks, R.string.save_draft_title, R.string.save_draft_message, R.string.discard_post_confirm_button_text, true);
        } else if (callbacks != null) {
            callbacks.onBackConfirmed();
            AppState.instance.resetModels();
        }
    }

    public static void showShareError(final ShareActivity.ShareDraftCallbacks callbacks, final int messageRes) {
        boolean hasDraft = false;
        // Unlike the save-draft check, an empty server model also counts as no draft here.
        if (AppState.instance.hasServerModel() && !AppState.instance.serverModel.isEmpty() && AppState.instance.serverModel.sourceId != null) {
            hasDraft = AppState.instance.serverModel.sourceId.isDraft();
        }
        if (hasDraft) {
            // The confirm button is labelled retry, and false is passed to PostActionCallback.
            showSaveDraftPrompt(callbacks, R.string.sorry_title, messageRes, R.string.retry_label_text, false);
        } else {
            // callbacks must be non-null on this path, since it is used without the null check the
            // other entry points make.
            callbacks.onBackConfirmed();
            AppState.instance.resetModels();
        }
    }

    public static void showSaveDraftPrompt(DraftSaveCallbacks callbacks, int title, int message, int confirmButtonText, boolean sure) {
        AppCompatActivity activity = callbacks.getHostActivity();
        if (!(activity == null || activity.isFinishing())) {
            TwoButtonDialog dialog = new TwoButtonDialog();
            String contentMessage = activity.getResources().getString(message);
            // The first button is always labelled with the save-draft title string. The second
            // uses confirmButtonText, and PostActionCallback gets the callbacks and the flag.
            dialog.setContent(activity.getResources().getString(title), contentMessage, activity.getResources().getString(R.string.save_draft_title), activity.getResources().getString(confirmButtonText), new PostActionCallback(callbacks, sure));
            // The dialog is shown through the activity's support fragment manager with no tag.
            dialog.show(activity.getSupportFragmentManager(), null);
        }
    }
}
