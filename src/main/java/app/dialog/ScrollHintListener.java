package app.dialog;

import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

public final class ScrollHintListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ScrollView scrollView;
    public final TextView textView;

    public ScrollHintListener(ScrollView scrollView, TextView textView) {
        this.scrollView = scrollView;
        this.textView = textView;
    }

    @Override
    public final void onGlobalLayout() {
        // Scrolls half a text size once, on the first layout pass. For example, 32px text
        // scrolls 16px.
        this.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.scrollView.scrollBy(0, (int) this.textView.getTextSize() / 2);
    }
}
