/*
 * Done button handler for the text-only design input: it saves through saveAndFinish and then also
 * finishes the activity directly.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.DesignTextOnlyInputActivity;

public final class DesignTextOnlyDoneListener implements View.OnClickListener {
    private final DesignTextOnlyInputActivity activity;

    public DesignTextOnlyDoneListener(DesignTextOnlyInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.saveAndFinish();
        activity.finish();
    }
}
