package app.listeners;

import android.view.ViewGroup;

import com.fenlalio.android.activities.EditActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Layout callback that fixes the template view's height, then updates the web view layout.
 */
public final class EditLayoutMeasureFunction implements Function1 {
    public final EditActivity activity;

    public EditLayoutMeasureFunction(EditActivity editActivity) {
        this.activity = editActivity;
    }

    @Override
    public final Object invoke(Object view) {
        // pins the template view to its measured height
        // getMeasuredHeight is 0 until the view has been measured.
        this.activity.originalWebHeight = this.activity.mainTemplateView.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams = this.activity.mainTemplateView.getLayoutParams();
        layoutParams.height = this.activity.originalWebHeight;
        this.activity.mainTemplateView.setLayoutParams(layoutParams);
        // Runs after the new height is set, so the layout pass sees the fixed size.
        this.activity.relayoutDesignWebView();
        return Unit.INSTANCE;
    }
}
