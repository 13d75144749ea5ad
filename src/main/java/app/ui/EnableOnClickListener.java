/*
 * Click handler that calls selectTab(true) on its text-editing fragment, the counterpart of the
 * disable listener.
 */
package app.ui;

import android.view.View;

public final class EnableOnClickListener implements View.OnClickListener {
    public final TextEditingFragment owner;

    public EnableOnClickListener(TextEditingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.selectTab(true);
    }
}
