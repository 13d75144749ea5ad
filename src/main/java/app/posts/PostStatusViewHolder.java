/*
 * Holds the views of a post-status row, namely the status text and dot, time, image, resend button
 * and wait overlay, and formats post times for display. formatTime converts a time to the device's
 * default zone before printing it.
 */
package app.posts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.OpenSansTextView;
import com.fenlalio.android.views.WaitToInteractView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

public final class PostStatusViewHolder extends RecyclerView.ViewHolder {
    public View calendarItemFrame;
    /**
     * Read by ImageLoadTarget when an image load fails.
     */
    public String TAG = PostStatusViewHolder.class.getName();
    public ImageView imageView;
    public View resendButton;
    public OpenSansTextView statusText;
    public final ImageView statusDot;
    public final TextView timeText;
    public WaitToInteractView waitView;

    public PostStatusViewHolder(View view) {
        super(view);
        this.statusText = (OpenSansTextView) view.findViewById(R.id.post_status_text);
        this.statusDot = (ImageView) view.findViewById(R.id.post_status_dot);
        this.timeText = (TextView) view.findViewById(R.id.post_time_text);
        this.calendarItemFrame = view.findViewById(R.id.calendar_list_item_frame);
        this.resendButton = view.findViewById(R.id.post_resend_button);
        this.imageView = (ImageView) view.findViewById(R.id.post_image_view);
        this.waitView = (WaitToInteractView) view.findViewById(R.id.wait_view);
    }

    /**
     * hh is the 12-hour clock, so 14:05 prints as 02:05 PM after the abbreviated month, a period,
     * the two-digit day and the year; month names follow the default locale.
     */
    public static String formatTime(DateTime postTime) {
        return DateTimeFormat.forPattern("MMM'.' dd yyyy',' hh:mm a").print(postTime.toDateTime(DateTimeZone.getDefault()));
    }
}
