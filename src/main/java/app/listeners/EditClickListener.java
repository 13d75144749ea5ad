/*
 * Click listener that resets the edit activity's toolbar navigation on every click and does
 * nothing else.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.EditActivity;

public final class EditClickListener implements View.OnClickListener{

    public final EditActivity p;

    public EditClickListener(EditActivity p) {

        this.p = p;
    }

    /*  ---------------------------------------------------
        CALLBACKS
        ---------------------------------------------------*/
    public void onClick(View v) {

        this.p.resetToolbarNavigation();
    }
}
