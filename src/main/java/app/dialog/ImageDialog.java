/*
 * Two-button dialog that can show a drawable above its content. createContentView picks the image
 * layout when image is set and the plain layout otherwise, and setupContent then fills the image
 * view. For the two to agree, image must be set before the content view is created and must not
 * change afterwards.
 */
package app.dialog;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.fenlalio.android.R;

public class ImageDialog extends TwoButtonDialog {
    public Drawable image;

    public ImageDialog() {
    }

    @Override
    public final View createContentView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        if (this.image != null) {
            return inflater.inflate(R.layout.dialog_two_button_with_image_alert, null);
        }
        return inflater.inflate(R.layout.dialog_two_button_alert, null);
    }

    @Override
    public final void setupContent(View content) {
        // The base content setup runs first; the image handling only adds to it.
        super.setupContent(content);
        // top_image_view is looked up only when the image layout was inflated.
        if (this.image != null) {
            ImageView topImageView = (ImageView) content.findViewById(R.id.top_image_view);
            Drawable image = this.image;
            if (image != null) {
                topImageView.setImageDrawable(image);
                topImageView.setVisibility(View.VISIBLE);
            } else {
                topImageView.setVisibility(View.GONE);
            }
        }
    }
}
