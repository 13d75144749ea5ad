/*
 * Click handler on a post's date that opens a schedule picker seeded with the post's scheduled
 * send time.
 */
package app.listeners;

import android.view.View;

import app.publish.SchedulePicker;
import com.fenlalio.android.activities.PostDetailActivity;

import java.util.Date;

import org.joda.time.base.AbstractInstant;

public final class PostDateClickListener implements View.OnClickListener {
   public final PostDetailActivity activity;

   public PostDateClickListener(PostDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      PostDetailActivity activity = this.activity;
      AbstractInstant scheduledAt = activity.post.scheduledSendAt;
      Date date;
      // An unscheduled post gives the picker a null date.
      if(scheduledAt != null) {
         date = scheduledAt.toDate();
      } else {
         date = null;
      }

      new SchedulePicker(activity, date, activity);
   }
}
