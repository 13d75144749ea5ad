/*
 * Extends ImageDialog2 with a top image above the content image. It supplies its own layout, fills
 * or hides the top image view after the base view is built, and for one gradient layout gives the
 * dialog window a rounded transparent background.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.fenlalio.android.R;

public class TopImageDialog extends ImageDialog2 {

    public int topLayoutRes = R.layout.single_button_alert_with_top_image_and_content_image;
    public Drawable topImage;

    @Override
    public final int imageLayoutResId() {
        // A topLayoutRes of 0 falls back to the default top-image layout.
        return (this.topLayoutRes != 0) ? this.topLayoutRes : R.layout.single_button_alert_with_top_image_and_content_image;
    }

    @Override
    public final View createView(int layoutResId) {
        View view = super.createView(layoutResId);

        ImageView topImageView = view.findViewById(R.id.top_image_view);
        if ((this.topImage != null ? this.topImage : null) != null) {
            topImageView.setImageDrawable(this.topImage != null ? this.topImage : null);
        } else {
            topImageView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public final Dialog onCreateDialog(Bundle state) {
        Dialog dialog = super.onCreateDialog(state);

        // Only the gradient layout changes the window background; other layouts keep the
        // AlertDialog default.
        if (this.topLayoutRes == R.layout.gradient_single_button_alert_with_top_image) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.rounded_transparent_box_with_padding);
        }

        return dialog;
    }
}
