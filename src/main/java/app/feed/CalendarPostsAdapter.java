/*
 * Shows a calendar header at position 0 followed by one status row per post loaded for the
 * selected date. Picking a date replaces the PostsForDateLoader, rebinds at once and starts the
 * load. The constructor registers a PostsReceiver, which rebinds the adapter and calls the weakly
 * held Refreshable when "loadPostsForDateSucceeded" arrives. refresh() forwards to that same
 * listener. Each post row derives a status label, a color, a time and an image from the post's
 * send state.
 */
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

public final class CalendarPostsAdapter
  extends RecyclerView.Adapter
  implements Refreshable, OnDateSelectedListener
{
  /**
   * Set by onDateSelected; a null loader yields just the header row.
   */
  public PostsForDateLoader loader;
  /**
   * Must be assigned before notifyListener runs, since it is dereferenced without a null check.
   */
  public WeakReference<Refreshable> refreshable;
  
  public CalendarPostsAdapter()
  {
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
    PostsForDateLoader currentLoader = loader;
    if (currentLoader != null)
    {
      ArrayList<SocialPost> posts = currentLoader.posts;
      // A loader with 3 posts gives 4 rows, and a loader whose posts list is still null gives only
      // the header.
      itemCount = 1 + (posts != null ? posts.size() : 0);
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
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    if (position == 0)
    {
      CalendarViewHolder calendarHolder = (CalendarViewHolder)holder;
      // The header reads loader.date, so a loader has to exist before position 0 is bound.
      Date date = loader.date;
      MaterialCalendarView calendarView = calendarHolder.calendarView;
      if (calendarView != null)
      {
        CalendarDay day = CalendarDay.from(date);
        if (day != null) {
          calendarView.setDateSelected(day, true);
        }
      }
      // When the decorator has no post dates yet, it loads them for the date the calendar is
      // currently showing.
      JsonArray entries = calendarHolder.decoratorState.posts;
      if ((entries == null) || (entries.size() == 0)) {
        calendarHolder.decoratorState.loadPostDates(calendarHolder.calendarView.getCurrentDate().getDate());
      }
    }
    else
    {
      // Positions are offset by one for the header, so position 1 shows posts[0].
      SocialPost post = loader.posts.get(position - 1);
      if (post != null)
      {
        PostStatusViewHolder statusHolder = (PostStatusViewHolder)holder;
        String status;
        // The checks run in order and the first match wins, so an errored post reads "Failed" even
        // if it is also scheduled; "Saved" needs status "uploaded" and no network attached.
        if ("errored".equals(post.sendStatus)) {
          status = "Failed";
        } else if (post.isStuckInstagram()) {
          status = "Missed";
        } else if (post.isScheduled()) {
          status = "Scheduled";
        } else if (post.sendStatus.equals("sent")) {
          status = "Sent";
        } else if (post.sendStatus.equals("posted")) {
          status = "Posted";
        } else if (post.isProcessing()) {
          status = "Processing";
        } else if (("uploaded".equals(post.sendStatus)) && (!post.hasAnyNetwork())) {
          status = "Saved";
        } else if (post.sendStatus.equals("unscheduled")) {
          status = "Unscheduled";
        } else {
          status = "";
        }
        statusHolder.statusText.setText(status);
        int color;
        // Failed or missed posts are red, scheduled ones cobalt, and sent, posted and saved ones
        // green. Every other status, including Processing and Unscheduled, gets the ARGB value
        // 0xFF000000, opaque black. The dot is tinted with the same color as the text.
        if ((!"errored".equals(post.sendStatus)) && (!post.isStuckInstagram()))
        {
          if (post.isScheduled()) {
            color = statusHolder.itemView.getContext().getColor(R.color.riplCobalt);
          } else if ((!post.sendStatus.equals("sent")) && (!("uploaded".equals(post.sendStatus) && !post.hasAnyNetwork()))
              && (!post.sendStatus.equals("posted"))) {
            color = -16777216;
          } else {
            color = statusHolder.itemView.getContext().getColor(R.color.riplGreen);
          }
        }
        else
        {
          color = statusHolder.itemView.getContext().getColor(R.color.riplRed);
        }
        statusHolder.statusText.setTextColor(color);
        statusHolder.statusDot.setImageTintList(ColorStateList.valueOf(color));
        // Sent posts show lastSentAt, errored ones elementTime, scheduled ones scheduledSendAt and
        // the rest elementTime.
        statusHolder.timeText.setText(post.sendStatus.equals("sent") ? PostStatusViewHolder.formatTime(post.lastSentAt)
            : "errored".equals(post.sendStatus) ? PostStatusViewHolder.formatTime(post.elementTime)
            : post.isScheduled() ? PostStatusViewHolder.formatTime(post.scheduledSendAt) : PostStatusViewHolder.formatTime(post.elementTime));
        // Resend appears only for failed or missed posts of type fanzo_post. Otherwise it is
        // INVISIBLE, which keeps its layout space.
        if ((("errored".equals(post.sendStatus)) || (post.isStuckInstagram())) && (post.type.equals("fanzo_post"))) {
          statusHolder.resendButton.setVisibility(View.VISIBLE);
        } else {
          statusHolder.resendButton.setVisibility(View.INVISIBLE);
        }
        // Posts of postType "status", and posts with no image URL, get the text-only placeholder
        // image.
        if (!"status".equals(post.postType))
        {
          String imageUrl = post.imageUrl;
          if ((imageUrl != null) && (!imageUrl.isEmpty()))
          {
            // The image URL only decides whether to load; the preview URL is what gets fetched.
            String previewUrl = post.getPreviewUrl();
            RequestManager requestManager = Glide.with(AppState.instance.appContext);
            ImageView imageView = statusHolder.imageView;
            // Clearing first cancels any earlier request on this recycled view, so a stale image
            // cannot land after the new one.
            requestManager.clear(imageView);
            RequestBuilder<Drawable> requestBuilder = Glide.with(AppState.instance.appContext).load(previewUrl);
            requestBuilder.into(new ImageLoadTarget(statusHolder, statusHolder.imageView, previewUrl));
          }
          else
          {
            statusHolder.imageView.setImageResource(R.drawable.text_only_post);
          }
        }
        else
        {
          statusHolder.imageView.setImageResource(R.drawable.text_only_post);
        }
        statusHolder.calendarItemFrame.setOnClickListener(new PostDetailClickListener(post));
        // The resend listener is attached even while the button is hidden.
        statusHolder.resendButton.setOnClickListener(new ReshareClickListener(statusHolder, post));
      }
    }
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    // View type 0 is returned only for position 0, so only the header uses the calendar layout.
    if (viewType == 0)
    {
      View view = EventTracker.inflate(parent, R.layout.home_calendar_header, parent, false);
      return new CalendarViewHolder(view, this);
    }
    View view = EventTracker.inflate(parent, R.layout.calendar_list_item, parent, false);
    return new PostStatusViewHolder(view);
  }
  
  @Override
  public final int getItemViewType(int position)
  {
    if (position == 0) {
      return 0;
    }
    return 1;
  }
  
  public static final class PostsReceiver
    extends BroadcastReceiver
  {
    /**
     * Held weakly so the event registration does not keep a discarded adapter in memory.
     */
    public final WeakReference<CalendarPostsAdapter> adapter;
    
    public PostsReceiver(CalendarPostsAdapter postsAdapter)
    {
      adapter = new WeakReference<>(postsAdapter);
    }
    
    @Override
    public final void onReceive(Context context, Intent intent)
    {
      CalendarPostsAdapter postsAdapter = adapter.get();
      // Only the posts-loaded action triggers a rebind and a listener refresh; once the adapter
      // has been collected, the broadcast is ignored.
      if ((postsAdapter != null) && (intent.getAction().equals("loadPostsForDateSucceeded")))
      {
        postsAdapter.notifyDataSetChanged();
        postsAdapter.notifyListener();
      }
    }
  }
}
