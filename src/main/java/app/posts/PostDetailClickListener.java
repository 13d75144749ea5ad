/*
 * Opens PostDetailActivity for the stored post using the clicked view's context; unlike
 * PostClickListener it keeps the click listener and does not check for drafts.
 */
package app.posts;

import android.content.Context;
import android.view.View;

import app.engagement.SocialPost;

import com.fenlalio.android.activities.PostDetailActivity;

public final class PostDetailClickListener implements View.OnClickListener {
    public final SocialPost post;

    public PostDetailClickListener(SocialPost post2) {
        this.post = post2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        Context context = v.getContext();
        context.startActivity(PostDetailActivity.createIntent(context, this.post));
    }
}
