/*
 * Reposts a post: shows the holder's wait overlay, then either broadcasts the pro upsell event for
 * non-pro users or hands the post to a PostEditor whose repost callback hides the overlay. For pro
 * users the overlay stays visible until the editor calls back.
 */
package app.posts;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import app.designs.SessionManager;
import app.editor.PostDraft;
import app.engagement.SocialPost;
import app.events.EventCenter;
import app.publish.PostEditor;

public final class ReshareClickListener implements View.OnClickListener {
    public final SocialPost post;
    public final PostStatusViewHolder holder;

    public ReshareClickListener(PostStatusViewHolder postStatusViewHolder, SocialPost post) {
        this.holder = postStatusViewHolder;
        this.post = post;
    }

    @Override
    public final void onClick(View v) {
    	// The INVISIBLE used below keeps the view's layout
    	// space.
    	this.holder.waitView.setVisibility(View.VISIBLE);
        SessionManager sessionManager = SessionManager.getInstance();
        // Non-pro users never reach the editor, so the overlay is hidden right away.
        if (!sessionManager.isProUser()) {
        	this.holder.waitView.setVisibility(View.INVISIBLE);
        	EventCenter.broadcast("LAUNCH_PRO_PREVIEW_UPSELL_FOR_RESHARE");
        } else {
            Context context = v.getContext();
            PostEditor editor = new PostEditor();
            ValueCallback callback = new ValueCallback() {
                @Override
                public final void onReceiveValue(Object value) {
                    PostDraft draft = (PostDraft)value;
                    ReshareClickListener.this.holder.waitView.setVisibility(View.INVISIBLE);
                }
            };
            editor.post = this.post;
            editor.repost(context, callback);
        }
    }
}
