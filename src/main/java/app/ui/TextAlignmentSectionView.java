/*
 * Frame view that inflates the text alignment section layout into itself and keeps a reference to
 * the layout's options container.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenlalio.android.R;

public final class TextAlignmentSectionView extends FrameLayout {
    public LinearLayout optionsContainer;

    public TextAlignmentSectionView(Context context) {
        super(context, null, 0);
        // With this view as the root, inflate attaches the layout and returns this frame, so the
        // lookup searches the inflated children.
        View inflate = inflate(context, R.layout.view_text_alignment_section, this);
        this.optionsContainer = inflate.findViewById(R.id.text_alignment_options_container);
    }
}
