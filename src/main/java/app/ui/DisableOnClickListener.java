/*
 * Click handler that calls selectTab(false) on its text-editing fragment; the enable listener
 * passes true.
 */
package app.ui;

import android.view.View;

public final class DisableOnClickListener implements View.OnClickListener {
    public final TextEditingFragment owner;

    public DisableOnClickListener(TextEditingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.selectTab(false);
    }
}
