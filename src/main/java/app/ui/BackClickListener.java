/*
 * Click handler that pops the top entry off the back stack of the activity hosting the given
 * SizePickerFragment.
 */
package app.ui;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    public final SizePickerFragment panel;

    public BackClickListener(SizePickerFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        panel.getActivity().getSupportFragmentManager().popBackStack();
    }
}
