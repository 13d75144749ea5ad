/*
 * Binds a SocialPost to a feed cell: drafts get a footer with their creation time and a delete
 * button, text-only "status" posts show a fixed drawable, other posts load their preview into the
 * media view, and taps go to a PostClickListener. Each holder has its own PostDeleter, which the
 * delete button's dialog uses. imageLoader is static, so the most recently constructed holder's
 * listener is the one every PostClickListener and DeleteClickListener sees.
 */
package app.posts;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.engagement.SocialPost;
import app.feed.ItemClickListener;

import com.fenlalio.android.R;
import com.fenlalio.android.views.LazyLoadingMediaView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class PostViewHolder2 extends RecyclerView.ViewHolder {
    /**
     * Static and overwritten by each constructor call.
     */
    public static ItemClickListener imageLoader;
    public LinearLayout cellLayout;
    public PostDeleter deleter = new PostDeleter();
    public LazyLoadingMediaView mediaView;
    public SocialPost post;
    public final View rootView;

    public PostViewHolder2(View view, ItemClickListener imageLoader2) {
        super(view);
        this.rootView = view;
        this.cellLayout = (LinearLayout) view.findViewById(R.id.cell_layout);
        this.mediaView = (LazyLoadingMediaView) view.findViewById(R.id.my_lazy_media_view);
        if (this.mediaView != null) {
            // The draft gradient is shown whenever the media view falls back.
            this.mediaView.setFallbackDrawable(ContextCompat.getDrawable(this.mediaView.getContext(), R.drawable.ripl_gradient_draft_background));
        }
        imageLoader = imageLoader2;
    }

    public final void bind(final Context context, final SocialPost post2, final int position) {
        this.post = post2;
        if (this.post != null) {
            if (this.post.isDraft()) {
                View draftFooter = this.rootView.findViewById(R.id.draft_footer);
                if (draftFooter != null) {
                    TextView createdDateView = (TextView) draftFooter.findViewById(R.id.draft_created_date);
                    Date d = this.post.elementTime.toDate();
                    // Prints 14:05 as 02:05 PM, then the abbreviated month, a period and the
                    // two-digit day, in the device's formatting locale.
                    createdDateView.setText(d != null ? new SimpleDateFormat("hh:mm a',' MMM'.' dd", Locale.getDefault(Locale.Category.FORMAT)).format(d) : null);
                    ((ImageButton) draftFooter.findViewById(R.id.delete_button)).setOnClickListener(new DeleteClickListener(this, this.rootView.getContext()));
                }
            }
            // Drafts also reach this branch, so they show media too.
            if ("status".equals(post2.postType)) {
                // Visibility is not set here, so a recycled holder keeps the visibility it had
                // before.
                this.mediaView.setImageResourceId(R.drawable.text_only_post);
            } else {
                this.mediaView.setVisibility(View.VISIBLE);
                this.mediaView.loadMedia(post2.getPreviewUrl(), null);
            }
            // A new listener is set on every bind, which restores taps after PostClickListener
            // cleared the old one.
            this.cellLayout.setOnClickListener(new PostClickListener(this, post2, context, position));
            String code = this.post.id;
            int visible = this.mediaView.getVisibility();
        }
    }
}
