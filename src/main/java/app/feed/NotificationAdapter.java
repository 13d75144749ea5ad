/*
 * Shows the current user's notifications from AppState's user model, or no rows when there is no
 * user model. Each bind fills the image, headline, description and a relative time stamp from the
 * notification's content strings, shades viewed items and attaches a NotificationClickListener.
 * Binding must happen on the main thread; any other thread gets an IllegalStateException before a
 * view is touched.
 */
package app.feed;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.publish.ApiClientFactory;
import app.social.NotificationData;
import app.state.AppState;
import app.posts.EventTracker;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.OpenSansTextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.koushikdutta.ion.Ion;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.PeriodFormatterBuilder;

public final class NotificationAdapter
  extends RecyclerView.Adapter
{
  @Override
  public final int getItemCount()
  {
    if (AppState.instance.getUserModel() != null) {
      return AppState.instance.getUserModel().notifications.size();
    }
    return 0;
  }
  
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    NotificationViewHolder viewHolder = (NotificationViewHolder)holder;
    NotificationData notification = AppState.instance.getUserModel().notifications.get(position);
    ImageView imageView = viewHolder.notificationImage;
    int defaultFlags = ApiClientFactory.defaultFlags;
    Ion imageLoader = Ion.getDefault(imageView.getContext());
    if (Thread.currentThread() == Looper.getMainLooper().getThread())
    {
      imageLoader.build(imageView).load(notification.getContentString("image_url"));
      viewHolder.notificationTitle.setText(notification.getContentString("headline"));
      viewHolder.notificationDescription.setText(notification.getContentString("description"));
      TextView dateView = viewHolder.dateStamp;
      String dateString = notification.getContentString("date");
      Date date = null;
      try
      {
        Locale locale = Locale.getDefault(Locale.Category.FORMAT);
        // Expects an ISO-8601 timestamp with milliseconds and a literal Z. The zone is set to UTC
        // because the Z is matched as text, not parsed as a zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        date = dateFormat.parse(dateString);
      }
      catch (ParseException e)
      {
        // On a parse failure date stays null. Joda's DateTime treats a null instant as the
        // current time, so the label then reads "now".
        e.printStackTrace();
      }
      DateTime dateTime = new DateTime(date);
      // The period runs from the notification time to now, split by Joda's standard period type
      // into years, months, weeks, days, hours, minutes and seconds.
      Period period = new Period(dateTime, new DateTime());
      PeriodFormatterBuilder formatterBuilder = new PeriodFormatterBuilder();
      String dateText;
      // Under a day, only the largest nonzero unit is shown: 90 minutes gives hours 1 and minutes
      // 30, so the text is "1h", and 45 seconds gives "45s". A future time has no positive field
      // and reads "now".
      if ((period.getYears() <= 0) && (period.getMonths() <= 0) && (period.getWeeks() <= 0) && (period.getDays() <= 0))
      {
        if (period.getHours() > 0)
        {
          formatterBuilder.appendHours().appendSuffix("h");
          dateText = formatterBuilder.toFormatter().print(period);
        }
        else if (period.getMinutes() > 0)
        {
          formatterBuilder.appendMinutes().appendSuffix("m");
          dateText = formatterBuilder.toFormatter().print(period);
        }
        else if (period.getSeconds() > 0)
        {
          formatterBuilder.appendSeconds().appendSuffix("s");
          dateText = formatterBuilder.toFormatter().print(period);
        }
        else
        {
          dateText = "now";
        }
      }
      else
      {
        // A day or more shows day and short month in the device's zone; ten days splits into 1
        // week and 3 days and takes this branch.
        dateText = dateTime.toDateTime(DateTimeZone.getDefault()).toString(DateTimeFormat.forPattern("d MMM"));
      }
      dateView.setText(dateText);
      Resources resources = viewHolder.notificationFrame.getResources();
      int backgroundColor;
      if (notification.viewed) {
        backgroundColor = resources.getColor(R.color.riplCloud);
      } else {
        // Unviewed items get -1, the ARGB value 0xFFFFFFFF (opaque white), while viewed ones get
        // the riplCloud color.
        backgroundColor = -1;
      }
      viewHolder.notificationFrame.setBackgroundColor(backgroundColor);
      viewHolder.notificationFrame.setOnClickListener(new NotificationClickListener(notification, viewHolder));
      return;
    }
    throw new IllegalStateException("must be called from UI thread");
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View view = EventTracker.inflate(parent, R.layout.notifications_list_item, parent, false);
    return new NotificationViewHolder(view);
  }
  
  /**
   * Looks up the five views once per holder, so binding does not search the layout again.
   */
  public final class NotificationViewHolder
    extends RecyclerView.ViewHolder
  {
    public OpenSansTextView dateStamp;
    public OpenSansTextView notificationDescription;
    public ImageView notificationImage;
    public View notificationFrame;
    public OpenSansTextView notificationTitle;
    
    public NotificationViewHolder(View view)
    {
      super(view);
      notificationTitle = ((OpenSansTextView)view.findViewById(R.id.notification_title));
      notificationDescription = ((OpenSansTextView)view.findViewById(R.id.notification_description));
      notificationImage = ((ImageView)view.findViewById(R.id.notification_img));
      dateStamp = ((OpenSansTextView)view.findViewById(R.id.time_stamp));
      notificationFrame = view.findViewById(R.id.notification_list_item_frame);
    }
  }
}
