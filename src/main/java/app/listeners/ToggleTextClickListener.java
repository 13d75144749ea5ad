/*
 * Switches a post's content text between three lines and unlimited lines, with the link text
 * changing between the show-more and show-less labels. The current label decides the direction,
 * and the scrolling page is laid out again after each change.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.PostDetailActivity;
import com.fenlalio.android.controls.OpenSansTextView;

public final class ToggleTextClickListener implements View.OnClickListener {
    public final PostDetailActivity activity;
    public final OpenSansTextView textView;

    public ToggleTextClickListener(PostDetailActivity activity, OpenSansTextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public final void onClick(View v) {
        // Any label other than show-more counts as expanded, so the text collapses.
        if (this.textView.getText().equals(this.activity.getString(R.string.post_details_show_more))) {
            this.textView.setText(this.activity.getString(R.string.post_details_show_less));
            this.activity.contentTextView.setMaxLines(Integer.MAX_VALUE);
        } else {
            this.textView.setText(this.activity.getString(R.string.post_details_show_more));
            this.activity.contentTextView.setMaxLines(3);
        }
        this.activity.findViewById(R.id.scrolling_full_page_view).requestLayout();
    }
}
