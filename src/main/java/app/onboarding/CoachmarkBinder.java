/*
 * When the coachmark view is attached, fills its bordered text view from the config and registers
 * a layout listener that positions the view above the showcase focus. Only after both steps is the
 * view made visible.
 */
package app.onboarding;

import android.view.View;
import android.widget.TextView;

import com.fenlalio.android.R;

import listeners2.ViewAttachListener;

public final class CoachmarkBinder implements ViewAttachListener {
    public final CoachmarkConfig config;
    public final View anchorView;

    public CoachmarkBinder(CoachmarkConfig config, View anchorView) {
        this.config = config;
        this.anchorView = anchorView;
    }

    @Override
    public final void onViewAttached(View view) {
        TextView textView = (TextView) view.findViewById(R.id.coachmark_with_border_text);
        textView.setText(this.config.textResId);
        CoachmarkConfig config = this.config;
        View anchorView = this.anchorView;
        // Keep the coachmark text half the anchor's height above the focus center.
        float offset = anchorView.getHeight() / 2.0F;
        // Positioning waits for layout, because the text view's measured height is known only
        // after measuring.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new CoachmarkLayoutListener(config, textView, view, offset));
        view.setVisibility(View.VISIBLE);
    }
}
