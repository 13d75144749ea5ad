/*
 * On dismiss, casts the held listener to ShareActivityCallback2 and uses its view and activity. It
 * resets the question-mark icon to its unselected drawable, and gives the story/feed label the
 * cloud box background and slate text colour. Nothing happens when the listener is null.
 */
package app.onboarding;

import android.widget.ImageView;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.OpenSansTextView;

import app.listener.DismissListener;
import app.listeners.ShareActivityCallback2;

/**
 * Restores the info controls when the coachmark is dismissed; onBeforeDismiss() does nothing.
 */
public final class CoachmarkDismissListener implements DismissListener {
    public final CoachmarkConfig.CoachmarkListener listener;

    /**
     * Only a ShareActivityCallback2 can be stored, and the field is final, so the cast in
     * onDismiss holds for any non-null listener.
     */
    public CoachmarkDismissListener(ShareActivityCallback2 listener) {
        this.listener = listener;
    }

    @Override
    public final void onBeforeDismiss() {
    }

    @Override
    public final void onDismiss() {
        CoachmarkConfig.CoachmarkListener coachmarkListener = this.listener;
        if (coachmarkListener != null) {
            // Restore the unselected look of the question mark and the story/feed label.
            ShareActivityCallback2 callback = (ShareActivityCallback2) coachmarkListener;
            ((ImageView) callback.view.findViewById(R.id.question_mark))
                    .setImageDrawable(callback.activity.getDrawable(R.drawable.info_question_mark_unselected));
            OpenSansTextView label = (OpenSansTextView) callback.view.findViewById(R.id.story_or_feed_label);
            label.setBackground(callback.activity.getDrawable(R.drawable.rounded_box_cloud));
            label.setTextColor(callback.activity.getColor(R.color.riplSlate));
        }
    }
}
