/*
 * One alignment choice in the text properties panel: an image button with a label, inflated into
 * this frame. ApplyElementPropertiesClickListener reads alignmentItem and alignmentOption to
 * describe the change. setSelected switches the button background, the label colour and the label
 * weight between the selected look and the unselected look.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import app.social.SerializedNetworkResponse;
import app.social.SerializedNetworkResponseB;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.OpenSansTextView;

public final class TextAlignmentOptionView extends FrameLayout {
    /**
     * Both fields are set from outside after construction and stay null until then.
     */
    public SerializedNetworkResponseB alignmentItem;
    public SerializedNetworkResponse alignmentOption;
    public ImageButton imageButton;
    public OpenSansTextView label;
    public View view;

    public TextAlignmentOptionView(Context context) {
        super(context, null, 0);
        this.view = View.inflate(context, R.layout.fragment_text_alignment_option, this);
        this.imageButton = (ImageButton) this.view.findViewById(R.id.text_alignment_option_image_button);
        this.label = (OpenSansTextView) this.view.findViewById(R.id.text_alignment_option_label);
    }

    @Override
    public void setSelected(boolean selected) {
        // The selected state picks one drawable and one colour, and the same boolean picks the
        // label's weight below.
        int backgroundRes = selected ? R.drawable.ripl_cobalt_rounded_border_background_stateful : R.drawable.ripl_cloud_rounded_background_stateful;
        Drawable drawable = getContext().getDrawable(backgroundRes);
        this.imageButton.setBackground(drawable);
        this.label.setTextColor(getResources().getColor(selected ? R.color.riplCobalt : R.color.riplCharcoal, null));
        if (selected) {
            // Passing the current typeface with a style keeps the font family and changes only the
            // weight.
            this.label.setTypeface(this.label.getTypeface(), Typeface.BOLD);
            return;
        }
        this.label.setTypeface(this.label.getTypeface(), Typeface.NORMAL);
    }
}
