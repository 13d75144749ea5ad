/*
 * Reacts to the outcome of an account consolidation. Success shows a single-button dialog whose
 * message has the word "business" in bold and whose button goes to SocialNetworkAccountCallback.
 * Failure shows an apology dialog whose link button is handled by SetupLinkClickListener. Both
 * dialogs use the full-width single-button layout and are shown through the activity's support
 * fragment manager with no tag.
 */
package app.listeners;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.SocialNetworkAccountActivity;

import java.lang.ref.WeakReference;

import app.dialog.SingleButtonDialog;
import app.publish.ConsolidateHolder;

public final class ConsolidationDialogListener implements ConsolidateHolder.ConsolidateListener {
    public final SocialNetworkAccountActivity activity;

    public ConsolidationDialogListener(SocialNetworkAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        SingleButtonDialog singleButtonDialog = new SingleButtonDialog();
        String message = activity.getString(R.string.instagram_account_consolidation_dialog_message);
        String title = activity.getString(R.string.instagram_account_consolidation_dialog_title);
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        // Bold the word "business" in the message
        int start = message.indexOf("business");
        // 8 is the length of "business", so the span covers exactly that word; a match at index 20
        // bolds characters 20 to 27 (end 28 is exclusive). When the word is absent, start is -1
        // and the check below skips the span.
        int end = start + 8;
        if (start > -1) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        singleButtonDialog.setContent(title, builder, activity.getString(R.string.learn_more_button_text),
                R.layout.full_width_single_button_alert, new SocialNetworkAccountCallback(activity));
        singleButtonDialog.show(activity.getSupportFragmentManager(), null);
    }

    @Override
    public void onError(Exception exception) {
        // The link listener receives only a weak reference, so it does not itself keep the
        // activity reachable.
        WeakReference reference = new WeakReference<>(activity);
        String title = activity.getString(R.string.sorry_title);
        String message = activity.getString(R.string.instagram_account_consolidation_failure_dialog_title);
        String linkText = activity.getString(R.string.facebook_instagram_setup_alert_link_text);
        SingleButtonDialog singleButtonDialog = new SingleButtonDialog();
        singleButtonDialog.setContent(title, message, linkText, R.layout.full_width_single_button_alert,
                new SetupLinkClickListener(reference));
        singleButtonDialog.show(activity.getSupportFragmentManager(), null);
    }
}
