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

/**
 * Lists the current user's notifications from AppState. The count is zero while no user model is
 * loaded.
 */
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
  public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int position)
  {
    NotificationViewHolder localViewHolder = (NotificationViewHolder)paramViewHolder;
    // Position indexes the same notifications list whose size getItemCount reports.
    NotificationData localSocialNotification = AppState.instance.getUserModel().notifications.get(position);
    ImageView localImageView = localViewHolder.notificationImage;
    int defaultFlags = ApiClientFactory.defaultFlags;
    Ion localImageLoader = Ion.getDefault(localImageView.getContext());
    // Binding works only on the main thread. A call from any other thread falls through to the
    // IllegalStateException at the end.
    if (Thread.currentThread() == Looper.getMainLooper().getThread())
    {
      localImageLoader.build(localImageView).load(localSocialNotification.getContentString("image_url"));
      localViewHolder.notificationTitle.setText(localSocialNotification.getContentString("headline"));
      localViewHolder.notificationDescription.setText(localSocialNotification.getContentString("description"));
      TextView localDateView = localViewHolder.dateStamp;
      String dateString = localSocialNotification.getContentString("date");
      Date localDate = null;
      try
      {
        Locale localLocale = Locale.getDefault(Locale.Category.FORMAT);
        // The pattern matches the trailing Z as a literal character, so the zone has to be set to
        // UTC here. Without that, parsed times would shift by the device's offset.
        DateFormat localDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", localLocale);
        localDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        localDate = localDateFormat.parse(dateString);
      }
      catch (ParseException localParseException)
      {
        // On a parse failure localDate stays null. Joda's DateTime treats a null instant as the
        // current time, so the label then reads "now".
        localParseException.printStackTrace();
      }
      DateTime localDateTime = new DateTime(localDate);
      // Only the largest nonzero unit under a day is shown. For example, 90 minutes ago gives
      // hours 1 and prints "1h", and 45 seconds ago prints "45s". A future timestamp gives no
      // positive field and shows as "now".
      Period localPeriod = new Period(localDateTime, new DateTime());
      PeriodFormatterBuilder localPeriodFormatterBuilder = new PeriodFormatterBuilder();
      String localText;
      if ((localPeriod.getYears() <= 0) && (localPeriod.getMonths() <= 0) && (localPeriod.getWeeks() <= 0) && (localPeriod.getDays() <= 0))
      {
        if (localPeriod.getHours() > 0)
        {
          localPeriodFormatterBuilder.appendHours().appendSuffix("h");
          localText = localPeriodFormatterBuilder.toFormatter().print(localPeriod);
        }
        else if (localPeriod.getMinutes() > 0)
        {
          localPeriodFormatterBuilder.appendMinutes().appendSuffix("m");
          localText = localPeriodFormatterBuilder.toFormatter().print(localPeriod);
        }
        else if (localPeriod.getSeconds() > 0)
        {
          localPeriodFormatterBuilder.appendSeconds().appendSuffix("s");
          localText = localPeriodFormatterBuilder.toFormatter().print(localPeriod);
        }
        else
        {
          localText = "now";
        }
      }
      else
      {
        // Anything a day or more old shows the day number and short month name in the device's
        // zone.
        localText = localDateTime.toDateTime(DateTimeZone.getDefault()).toString(DateTimeFormat.forPattern("d MMM"));
      }
      localDateView.setText(localText);
      Resources localResources = localViewHolder.notificationFrame.getResources();
      int backgroundColor;
      if (localSocialNotification.viewed) {
        backgroundColor = localResources.getColor(R.color.riplCloud);
      } else {
        // -1 is 0xFFFFFFFF, opaque white. Unviewed rows get white and viewed rows get riplCloud.
        backgroundColor = -1;
      }
      localViewHolder.notificationFrame.setBackgroundColor(backgroundColor);
      // A new listener is created on every bind so it captures this row's notification, not the
      // one the recycled holder showed before.
      localViewHolder.notificationFrame.setOnClickListener(new NotificationClickListener(localSocialNotification, localViewHolder));
      return;
    }
    throw new IllegalStateException("must be called from UI thread");
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int viewType)
  {
    View localView = EventTracker.inflate(paramViewGroup, R.layout.notifications_list_item, paramViewGroup, false);
    return new NotificationViewHolder(localView);
  }
  
  /**
   * Looks up the row's views once when the holder is created.
   */
  public final class NotificationViewHolder
    extends RecyclerView.ViewHolder
  {
    public OpenSansTextView dateStamp;
    public OpenSansTextView notificationDescription;
    public ImageView notificationImage;
    public View notificationFrame;
    public OpenSansTextView notificationTitle;
    
    public NotificationViewHolder(View paramView)
    {
      super(paramView);
      notificationTitle = ((OpenSansTextView)paramView.findViewById(R.id.notification_title));
      notificationDescription = ((OpenSansTextView)paramView.findViewById(R.id.notification_description));
      notificationImage = ((ImageView)paramView.findViewById(R.id.notification_img));
      dateStamp = ((OpenSansTextView)paramView.findViewById(R.id.time_stamp));
      notificationFrame = paramView.findViewById(R.id.notification_list_item_frame);
    }
  }
}
