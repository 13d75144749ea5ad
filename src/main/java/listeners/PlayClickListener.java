package listeners;

import android.view.View;

import app.callback2.ResultConsumer;
import com.fenlalio.android.views.MonthlyOnlyTopAndBottomChoosePlanSection;

/**
 * The monthly-only plan section's purchase button: hands the selected plan to the section's
 * purchase delegate; with no delegate set, the click does nothing.
 */
public final class PlayClickListener implements View.OnClickListener {
    public final MonthlyOnlyTopAndBottomChoosePlanSection section;
    public final int type;

    public PlayClickListener(MonthlyOnlyTopAndBottomChoosePlanSection section, int type) {
        this.section = section;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        ResultConsumer delegate = section.getPurchaseDelegate();
        if (delegate != null) {
            delegate.accept(section.getSelectedSkuDetails());
        }
    }
}
