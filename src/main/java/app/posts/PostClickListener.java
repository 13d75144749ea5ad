/*
 * Handles a tap on a post cell: non-draft posts open PostDetailActivity, and every tap, draft or
 * not, then clears the view's click listener and reports the position to the shared static image
 * loader.
 */
package app.posts;

import android.content.Context;
import android.view.View;

import app.engagement.SocialPost;

import com.fenlalio.android.activities.PostDetailActivity;

public final class PostClickListener implements View.OnClickListener {
    public final Context context;
    public final SocialPost post;
    public final int position;
    public final PostViewHolder2 viewHolder;

    public PostClickListener(PostViewHolder2 postViewHolder2, SocialPost socialPost, Context context2, int i) {
        this.viewHolder = postViewHolder2;
        this.post = socialPost;
        this.context = context2;
        this.position = i;
    }

    @Override
    public final void onClick(View v) {
        if (!this.post.isDraft()) {
        	PostViewHolder2 postViewHolder2 = this.viewHolder;
        	Context context2 = this.context;
        	SocialPost socialPost = this.post;
        	
            context2.startActivity(PostDetailActivity.createIntent(context2, socialPost));
        }
        // Without a listener the cell ignores further taps until bind sets a new
        // PostClickListener, so a double tap cannot start the detail screen twice.
        v.setOnClickListener(null);
        PostViewHolder2.imageLoader.onItemClick(this.position, v);
    }
}
