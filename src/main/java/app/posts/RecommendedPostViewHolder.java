/*
 * View holder for one recommended post cell. Binding stores the post, updates the optional corner
 * label from the post's design, loads the preview media and sets the media view's aspect ratio.
 * Taps on the whole cell go to onCellClick, which subclasses can override.
 */
package app.posts;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;
import com.fenlalio.android.views.CornerLabelWithGradient;
import com.fenlalio.android.views.LazyLoadingMediaView;

import app.engagement.SocialPost;
import app.state.AppState;
import design.catalog.Design;

public class RecommendedPostViewHolder extends RecyclerView.ViewHolder {
    public final CornerLabelWithGradient cornerLabel;
    public final ConstraintLayout cellLayout;
    public final LazyLoadingMediaView mediaView;
    public SocialPost post;

    public RecommendedPostViewHolder(View view) {
        super(view);
        this.mediaView = (LazyLoadingMediaView) view.findViewById(R.id.lazy_media_view);
        this.cornerLabel = (CornerLabelWithGradient) this.itemView.findViewById(R.id.corner_label_with_gradient);
        this.cellLayout = (ConstraintLayout) view.findViewById(R.id.cell_layout);
        CornerLabelWithGradient cornerLabelWithGradient = this.cornerLabel;
        // The corner label may be missing from the layout, hence the null checks here and in bind.
        if (cornerLabelWithGradient != null) {
            cornerLabelWithGradient.setVisibility(View.VISIBLE);
        }
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View v) {
                RecommendedPostViewHolder.this.onCellClick();
            }
        });
    }

    public final void bind(SocialPost socialPost) {
        this.post = socialPost;
        if (this.cornerLabel != null) {
            String designSlug = socialPost.designSlug;
            Design design = AppState.instance.getPageCache().getDesign(designSlug);
            this.cornerLabel.updateForItem(design);
        }
        this.mediaView.loadMedia(socialPost.getPreviewUrl(), null);
        String aspectRatio = this.post.aspectRatio;
        // "square" becomes "1:1"; any other value goes to ConstraintSet as written, so it must
        // already be in ratio form such as "16:9".
        if ("square".equals(aspectRatio)) {
            aspectRatio = "1:1";
        }
        // The current constraints are cloned first, so applying the set back changes only the
        // media view's ratio.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.cellLayout);
        constraintSet.setDimensionRatio(this.mediaView.getId(), aspectRatio);
        constraintSet.applyTo(this.cellLayout);
        this.cellLayout.setConstraintSet(null);
    }

    public void onCellClick() {
        throw null;
    }
}
