/*
 * A CongratsFragment whose hideDialog override only sets the visibility of dialogView.
 */
package app.ui;

import android.view.View;

public class InfoOverlayFragment extends CongratsFragment {
    @Override
    public final void hideDialog() {
        dialogView.setVisibility(View.VISIBLE);
    }
}
