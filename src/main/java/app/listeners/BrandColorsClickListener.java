/*
 * Forwards every click to the brand colors activity's handleBackPress, so a view using this
 * listener behaves like the back action.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.BrandColorsActivity;

public final class BrandColorsClickListener implements android.view.View.OnClickListener {

    /**
     * Set once in the constructor and used on each click.
     */
    public final BrandColorsActivity activity;

    public BrandColorsClickListener(BrandColorsActivity activity) {

        this.activity = activity;
    }

    /*  ---------------------------------------------------
        CALLBACKS
        ---------------------------------------------------*/

    @Override
    public void onClick(View v) {

        BrandColorsActivity activity = this.activity;

        activity.handleBackPress();
    }
}
