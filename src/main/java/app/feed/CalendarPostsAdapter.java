package app.feed;

import com.google.gson.JsonArray;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.fenlalio.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

import app.posts.CalendarViewHolder;
import app.posts.ImageLoadTarget;
import app.posts.PostDetailClickListener;
import app.posts.PostStatusViewHolder;
import app.posts.Refreshable;
import app.posts.ReshareClickListener;
import app.engagement.SocialPost;
import app.social.PostsForDateLoader;
import app.state.AppState;

import app.events.EventCenter;
import app.posts.EventTracker;

/**
 * Row 0 is the calendar header for the loader's date. Rows from 1 onward are that date's posts.
 */
public final class CalendarPostsAdapter
  extends RecyclerView.Adapter
  implements Refreshable, OnDateSelectedListener
{
  public PostsForDateLoader loader;
  /**
   * refreshable must be assigned before notifyListener runs. Only its referent may be cleared, and
   * a cleared referent is skipped.
   */
  public WeakReference<Refreshable> refreshable;
  
  public CalendarPostsAdapter()
  {
    // The receiver holds the adapter weakly, so this registration alone does not keep the adapter
    // alive.
    EventCenter.registerReceiver(new PostsReceiver(this), "loadPostsForDateSucceeded");
  }
  
  public final void notifyListener()
  {
    if (refreshable.get() != null) {
      refreshable.get().refresh();
    }
  }
  
  @Override
  public final int getItemCount()
  {
    // One extra row for the calendar header
    int itemCount = 1;
    PostsForDateLoader localLoader = loader;
    if (localLoader != null)
    {
      ArrayList<SocialPost> localPosts = localLoader.posts;
      // For example, 3 posts give 4 rows. A missing loader or posts list gives only the header
      // row.
      itemCount = 1 + (localPosts != null ? localPosts.size() : 0);
    }
    return itemCount;
  }
  
  @Override
  public final void refresh()
  {
    notifyListener();
  }

  /**
   * Loads the posts of the picked date; the rows are rebound now and again when they arrive.
   */
  @Override
  public final void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected)
  {
    loader = new PostsForDateLoader(date.getDate());
    notifyDataSetChanged();
    loader.load();
  }
  
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int position)
  {
    if (position == 0)
    {
      CalendarViewHolder localCalendarHolder = (CalendarViewHolder)paramViewHolder;
      Date localDate = loader.date;
      MaterialCalendarView localCalendarView = localCalendarHolder.calendarView;
      if (localCalendarView != null)
      {
        CalendarDay localDay = CalendarDay.from(localDate);
        if (localDay != null) {
          localCalendarView.setDateSelected(localDay, true);
        }
      }
      JsonArray localEntries = localCalendarHolder.decoratorState.posts;
      // Month decorations are loaded only while no entries exist, so rebinding the header does not
      // load them again.
      if ((localEntries == null) || (localEntries.size() == 0)) {
        localCalendarHolder.decoratorState.loadPostDates(localCalendarHolder.calendarView.getCurrentDate().getDate());
      }
    }
    else
    {
      // Posts are offset by the header row, so position 1 is post 0.
      SocialPost localPost = loader.posts.get(position - 1);
      if (localPost != null)
      {
        PostStatusViewHolder localStatusHolder = (PostStatusViewHolder)paramViewHolder;
        String localStatus;
        // Order matters. Failed and missed win over scheduled, and a post matching several checks
        // takes the first label.
        if ("errored".equals(localPost.sendStatus)) {
          localStatus = "Failed";
        } else if (localPost.isStuckInstagram()) {
          localStatus = "Missed";
        } else if (localPost.isScheduled()) {
          localStatus = "Scheduled";
        } else if (localPost.sendStatus.equals("sent")) {
          localStatus = "Sent";
        } else if (localPost.sendStatus.equals("posted")) {
          localStatus = "Posted";
        } else if (localPost.isProcessing()) {
          localStatus = "Processing";
        } else if (("uploaded".equals(localPost.sendStatus)) && (!localPost.hasAnyNetwork())) {
          localStatus = "Saved";
        } else if (localPost.sendStatus.equals("unscheduled")) {
          localStatus = "Unscheduled";
        } else {
          localStatus = "";
        }
        localStatusHolder.statusText.setText(localStatus);
        int color;
        // Failed and missed posts are red, scheduled posts cobalt, and sent, posted and saved
        // posts green. Everything else is -16777216 (0xFF000000, opaque black).
        if ((!"errored".equals(localPost.sendStatus)) && (!localPost.isStuckInstagram()))
        {
          if (localPost.isScheduled()) {
            color = localStatusHolder.itemView.getContext().getColor(R.color.riplCobalt);
          } else if ((!localPost.sendStatus.equals("sent")) && (!("uploaded".equals(localPost.sendStatus) && !localPost.hasAnyNetwork()))
              && (!localPost.sendStatus.equals("posted"))) {
            color = -16777216;
          } else {
            color = localStatusHolder.itemView.getContext().getColor(R.color.riplGreen);
          }
        }
        else
        {
          color = localStatusHolder.itemView.getContext().getColor(R.color.riplRed);
        }
        localStatusHolder.statusText.setTextColor(color);
        localStatusHolder.statusDot.setImageTintList(ColorStateList.valueOf(color));
        // The time shown is lastSentAt for sent posts, scheduledSendAt for scheduled ones and
        // elementTime otherwise, including errored posts.
        localStatusHolder.timeText.setText(localPost.sendStatus.equals("sent") ? PostStatusViewHolder.formatTime(localPost.lastSentAt)
            : "errored".equals(localPost.sendStatus) ? PostStatusViewHolder.formatTime(localPost.elementTime)
            : localPost.isScheduled() ? PostStatusViewHolder.formatTime(localPost.scheduledSendAt) : PostStatusViewHolder.formatTime(localPost.elementTime));
        // Resend appears only for failed or missed posts of type fanzo_post. Otherwise it is
        // INVISIBLE, which keeps its layout space.
        if ((("errored".equals(localPost.sendStatus)) || (localPost.isStuckInstagram())) && (localPost.type.equals("fanzo_post"))) {
          localStatusHolder.resendButton.setVisibility(View.VISIBLE);
        } else {
          localStatusHolder.resendButton.setVisibility(View.INVISIBLE);
        }
        // Status posts and posts without an image URL show the text_only_post placeholder.
        if (!"status".equals(localPost.postType))
        {
          String localImageUrl = localPost.imageUrl;
          if ((localImageUrl != null) && (!localImageUrl.isEmpty()))
          {
            String previewUrl = localPost.getPreviewUrl();
            RequestManager localRequestManager = Glide.with(AppState.instance.appContext);
            ImageView localImageView = localStatusHolder.imageView;
            localRequestManager.clear(localImageView);
            RequestBuilder<Drawable> localRequestBuilder = Glide.with(AppState.instance.appContext).load(previewUrl);
            // Loads the preview URL rather than imageUrl, which was only checked for presence.
            localRequestBuilder.into(new ImageLoadTarget(localStatusHolder, localStatusHolder.imageView, previewUrl));
          }
          else
          {
            localStatusHolder.imageView.setImageResource(R.drawable.text_only_post);
          }
        }
        else
        {
          localStatusHolder.imageView.setImageResource(R.drawable.text_only_post);
        }
        localStatusHolder.calendarItemFrame.setOnClickListener(new PostDetailClickListener(localPost));
        localStatusHolder.resendButton.setOnClickListener(new ReshareClickListener(localStatusHolder, localPost));
      }
    }
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int viewType)
  {
    if (viewType == 0)
    {
      View localView = EventTracker.inflate(paramViewGroup, R.layout.home_calendar_header, paramViewGroup, false);
      return new CalendarViewHolder(localView, this);
    }
    View localView = EventTracker.inflate(paramViewGroup, R.layout.calendar_list_item, paramViewGroup, false);
    return new PostStatusViewHolder(localView);
  }
  
  @Override
  public final int getItemViewType(int position)
  {
    // Only row 0 uses the header view type. onCreateViewHolder relies on this to build the
    // CalendarViewHolder.
    if (position == 0) {
      return 0;
    }
    return 1;
  }
  
  /**
   * Refreshes the adapter and its listener after posts for a date load. Once the adapter has been
   * collected, broadcasts are ignored.
   */
  public static final class PostsReceiver
    extends BroadcastReceiver
  {
    public final WeakReference<CalendarPostsAdapter> adapter;
    
    public PostsReceiver(CalendarPostsAdapter paramCalendarPostsAdapter)
    {
      adapter = new WeakReference<>(paramCalendarPostsAdapter);
    }
    
    @Override
    public final void onReceive(Context paramContext, Intent paramIntent)
    {
      CalendarPostsAdapter localAdapter = adapter.get();
      if ((localAdapter != null) && (paramIntent.getAction().equals("loadPostsForDateSucceeded")))
      {
        localAdapter.notifyDataSetChanged();
        localAdapter.notifyListener();
      }
    }
  }
}
