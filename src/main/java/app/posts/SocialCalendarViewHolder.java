package app.posts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

import app.social.SocialCalendarModel;

/**
 * The social calendar row of the home feed. It keeps the feed's calendar model and the weak
 * listener that post taps in the row report to.
 */
public final class SocialCalendarViewHolder extends RecyclerView.ViewHolder {
    public final SocialCalendarModel model;
    public final WeakReference<EventTracker> listener;

    public SocialCalendarViewHolder(View itemView, SocialCalendarModel model, WeakReference<EventTracker> listener) {
        super(itemView);
        this.model = model;
        this.listener = listener;
    }
}
