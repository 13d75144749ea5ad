package app.posts;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;
import com.fenlalio.android.views.CornerLabelWithGradient;
import com.fenlalio.android.views.LazyLoadingMediaView;

import app.engagement.SocialPost;
import app.feed.ItemClickListener;
import app.state.AppState;
import design.catalog.Design;
import androidx.core.content.ContextCompat;

public final class PostViewHolder extends RecyclerView.ViewHolder
{
    /**
     * Item click callback shared by all post cells; the most recently created holder sets it.
     */
    public static ItemClickListener adapterCallbacks;
    public LazyLoadingMediaView mediaView;
    public CornerLabelWithGradient cornerLabel;
    public ConstraintLayout cellLayout;
    // most recent post that was bound to this holder
    public SocialPost business;

    public PostViewHolder(
        final View itemView,
        final ItemClickListener callback
    )
    {
        super(itemView);

        cellLayout = itemView.findViewById(R.id.cell_layout);
        mediaView = itemView.findViewById(R.id.lazy_media_view);

        cornerLabel = itemView.findViewById(R.id.corner_label_with_gradient);

        // give the media widget a fallback image
        if (mediaView != null)
        {
            mediaView.setFallbackDrawable(ContextCompat.getDrawable(
                mediaView.getContext(), R.drawable.ripl_gradient_draft_background));
        }

        // Every new holder overwrites this shared callback, so all cells report to the callback of
        // the latest holder.
        adapterCallbacks = callback;
    }

    public final void bind(Context context, SocialPost post, int position)
    {
        // Recorded before the null check. The aspect ratio step at the end reads from this field.
        business = post;

        // confirm the post item is not null before updating the preview URL
        if ((post != null))
        {
            String previewUrl = post.id;

            mediaView.getVisibility();

            mediaView.setVisibility(View.VISIBLE);
            mediaView.loadMedia(post.getPreviewUrl(), null);

            // a new listener per bind carries the current position
            cellLayout.setOnClickListener(new PositionClickListener(position));

            SocialPost item = business;

            if (cornerLabel != null)
            {
                String slug = item.designSlug;
                // The design is looked up by slug so its lock state can decide whether the pro
                // label shows.
                Design design = AppState.instance.getPageCache().getDesign(slug);

                // hide the label unless the design is locked
                cornerLabel.setVisibility(View.GONE);

                if ((design != null) && (AppState.instance.getPageCache().store.requiresPurchase(design)))
                {
                    cornerLabel.setVisibility(View.VISIBLE);
                    cornerLabel.showProLabel();
                }
            }
        }
        else
        {
            cornerLabel.setVisibility(View.GONE);
        }

        // convert the aspect ratio into the format expected by ConstraintSet
        String aspectRatio = business.aspectRatio;

        // Only "square" is rewritten, to "1:1". Any other value, such as "4:5", is passed to
        // ConstraintSet unchanged.
        if ("square".equals(aspectRatio))
        {
            aspectRatio = "1:1";
        }

        // adjust the model so that the cell has a set aspect ratio
        ConstraintSet constraints = new ConstraintSet();

        // Cloning copies the current constraints, so applying them back changes only the media
        // view's ratio.
        constraints.clone(cellLayout);
        constraints.setDimensionRatio(mediaView.getId(), aspectRatio);

        constraints.applyTo(cellLayout);
        cellLayout.setConstraintSet(null);
    }
}
