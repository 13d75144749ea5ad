/*
 * Shows one post as a selectable tile: an image loaded from the post's URL, a corner label for the
 * post's product design, and an overlay image that marks selection. setPostModel fills or empties
 * the tile, and setSelected only toggles the overlay.
 */
package com.fenlalio.android.controls;

import app.state.AppState;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenlalio.android.R;
import com.fenlalio.android.views.CornerLabelAction;

import design.catalog.Design;
import lib.app.core.controls.PostImageLoadCallback;
import app.engagement.PostModel;

/**
 * represents a single selectable post item
 */
public class ActionExamplePostItem extends RelativeLayout {

    @NonNull
    public final CornerLabelAction cornerLabelAction;

    @NonNull
    public final ImageView selectedImageView, postImageView;

    /**
     * Null means an empty tile; setPostModel keeps the views in step with this field.
     */
    @Nullable
    public PostModel postModel;

    public boolean selected = false;

    public ActionExamplePostItem(final Context context) {
        this(context, null);
    }

    public ActionExamplePostItem(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionExamplePostItem(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout into this view itself, so the lookups below search that layout's
        // children.
        inflate(context, R.layout.action_example_post_item, this);
        selectedImageView = (ImageView)findViewById(R.id.selected_image_view);
        postImageView = (ImageView) findViewById(R.id.post_image_view);
        cornerLabelAction = (CornerLabelAction)findViewById(R.id.corner_label_action);
    }

    public void clearImage() {
        // Resource id 0 removes the current drawable but leaves the view visible.
        postImageView.setImageResource(0);
    }

    @Nullable
    public PostModel getPostModel() {
        return postModel;
    }

    public void setPostModel(@Nullable final PostModel postModel) {
        this.postModel = postModel;

        if (this.postModel == null) {
            // INVISIBLE rather than GONE keeps the tile's space, so the surrounding layout doesn't
            // shift.
            postImageView.setVisibility(View.INVISIBLE);
            cornerLabelAction.hide();

        } else {
            postImageView.setVisibility(View.VISIBLE);

            final String imageUrl = this.postModel.getImageUrl();
            // An empty URL skips the fetch and leaves whatever drawable the image view already
            // holds; otherwise the fetch reports back through a callback that is given this item.
            if (!imageUrl.isEmpty()) {
                AppState.instance.getStatsModel().fetchMedia(imageUrl, false, new PostImageLoadCallback(this));
            }

            // The product design is looked up by the post's product id in the page cache and
            // handed to the corner label.
            final Design product = AppState.instance.getPageCache().getDesign(
                    this.postModel.getProductId()
            );
            cornerLabelAction.updateForItem(product);
        }
    }

    public boolean matchesPostModel(final PostModel postModel) {
        // False whenever this tile has no post, even when the argument is also null; otherwise the
        // result follows PostModel.equals.
        return this.postModel != null && this.postModel.equals(postModel);
    }

    @Override
    public void setSelected(final boolean selected) {
        this.selected = selected;

        if (this.selected) {
            selectedImageView.setVisibility(View.VISIBLE);
        } else {
            selectedImageView.setVisibility(View.INVISIBLE);
        }
    }

}
