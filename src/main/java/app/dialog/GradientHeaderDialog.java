/*
 * Single-button dialog with a gradient header layout. onCreateDialog always builds from
 * layoutResId(), so subclasses change the layout by overriding it, and bindViews adds an optional
 * crown.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenlalio.android.R;

public class GradientHeaderDialog extends SingleButtonDialog {

    public boolean showCrown;

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        ImageView crownImageView = view.findViewById(R.id.crown_image);
        // The crown is only ever made visible here; when showCrown is false, the layout's own
        // visibility stands.
        if (showCrown) {
            crownImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle state) {
        return createDialog(layoutResId());
    }

    public int layoutResId() {
        return R.layout.dialog_single_button_with_gradient_header_alert;
    }
}
