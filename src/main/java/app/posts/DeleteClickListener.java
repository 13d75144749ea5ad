/*
 * Handles the delete button on a draft cell by asking for confirmation in a SingleButtonDialog; on
 * confirm, DeleteConfirmListener passes the post to the holder's PostDeleter. The post is read
 * from the holder at click time, not when the listener was created, so it follows later rebinds.
 * When the context is not an AppCompatActivity no dialog is shown and an analytics event is
 * recorded instead.
 */
package app.posts;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.dialog.SingleButtonDialog;
import app.engagement.SocialPost;
import app.posts.EventTracker;
import app.feed.ItemClickListener;
import app.state.AppState;

import com.fenlalio.android.R;

public final class DeleteClickListener implements View.OnClickListener {
    public final Context context;
    public final PostViewHolder2 viewHolder;

    public DeleteClickListener(PostViewHolder2 postViewHolder2, Context context2) {
        this.viewHolder = postViewHolder2;
        this.context = context2;
    }

    @Override
    public final void onClick(View v) {
    	final SocialPost post = this.viewHolder.post;
        if (post == null) {
            return;
        }
        ItemClickListener imageLoader = PostViewHolder2.imageLoader;
        PostDeleter deleter = this.viewHolder.deleter;
        Context context = this.context;
        // A fragment manager is only available from an AppCompatActivity; any other context falls
        // through to the event below.
        FragmentManager fragmentManager = null;
        if (context instanceof AppCompatActivity) {
            fragmentManager = ((AppCompatActivity)context).getSupportFragmentManager();
        }
        if (fragmentManager != null) {
            SingleButtonDialog dialog = new SingleButtonDialog();
            Resources resources = context.getResources();
            dialog.setContentWithDefaultLayout(resources.getString(R.string.delete_confirmation_title), resources.getString(R.string.delete_confirmation_message), resources.getString(R.string.delete_confirmation_accept), new DeleteConfirmListener(deleter, post));
            dialog.show(fragmentManager, null);
            return;
        }
        // Nothing is deleted on this path; the event records the calling method's name and the
        // reason.
        EventTracker.trackEvent(AppState.instance.getPostModel(), "callingMethodName", "showConfirmDeleteDialog", "fragmentManagerNull");
    }
}
