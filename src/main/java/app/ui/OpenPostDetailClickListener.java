/*
 * Opens the post detail screen for one post when its view is tapped, starting the activity from
 * the context that was passed in.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import app.engagement.SocialPost;

import com.fenlalio.android.activities.PostDetailActivity;

public final class OpenPostDetailClickListener implements View.OnClickListener {
    public final Context context;
    public final EngagementFragment owner;
    public final SocialPost post;

    public OpenPostDetailClickListener(EngagementFragment engagementFragment, Context context2, SocialPost socialPost) {
        this.owner = engagementFragment;
        this.context = context2;
        this.post = socialPost;
    }

    @Override
    public final void onClick(View view) {
        EngagementFragment engagementFragment = this.owner;
        Context context2 = this.context;
        SocialPost socialPost = this.post;
        int i = EngagementFragment.emptyId;
        engagementFragment.getClass();
        context2.startActivity(PostDetailActivity.createIntent(context2, socialPost));
        // Removing the listener after the first tap stops a quick second tap from opening the
        // detail screen twice. The view stays inert until a listener is set on it again.
        view.setOnClickListener(null);
    }
}
