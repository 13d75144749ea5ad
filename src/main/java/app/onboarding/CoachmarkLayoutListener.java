/*
 * On each global layout pass, places the coachmark view so that it ends offset pixels above the
 * target's focus center, measured from the text height.
 */
package app.onboarding;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public final class CoachmarkLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TextView textView;
    public final View view;
    public final float offset;
    public final CoachmarkConfig coachmark;

    public CoachmarkLayoutListener(CoachmarkConfig coachmark, TextView textView, View view, float offset) {
        this.coachmark = coachmark;
        this.textView = textView;
        this.view = view;
        this.offset = offset;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        float height = this.textView.getMeasuredHeight();
        // Example: focus center 800, offset 50 and text height 120 give y = 630, so a view as tall
        // as its text ends at 750, 50 above the focus.
        this.view.setY(this.coachmark.target.getFocusCenterY() - this.offset - height);
    }
}
