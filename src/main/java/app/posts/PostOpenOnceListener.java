/*
 * Opens PostDetailActivity for the stored post, then removes the view's click listener so a
 * repeated tap cannot open the screen again until a new listener is set.
 */
package app.posts;

import android.content.Context;
import android.view.View;

import app.engagement.SocialPost;

import com.fenlalio.android.activities.PostDetailActivity;

public final class PostOpenOnceListener implements View.OnClickListener {
    public final Context context;
    public final ScheduledPostViewHolder holder;
    public final SocialPost post;

    public PostOpenOnceListener(ScheduledPostViewHolder scheduledPostViewHolder, Context context2, SocialPost socialPost, int i) {
        this.holder = scheduledPostViewHolder;
        this.context = context2;
        this.post = socialPost;
    }

    @Override
    public final void onClick(View v) {
    	ScheduledPostViewHolder scheduledPostViewHolder = this.holder;
    	Context context2 = this.context;
    	SocialPost socialPost = this.post;
    	
        context2.startActivity(PostDetailActivity.createIntent(context2, socialPost));
        v.setOnClickListener(null);
    }
}
