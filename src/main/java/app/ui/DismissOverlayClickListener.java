/*
 * Routes a click to CongratsFragment.dismissIfSafe for the owner fragment, which decides whether
 * dismissal happens.
 */
package app.ui;

import android.view.View;

public final class DismissOverlayClickListener implements View.OnClickListener {
    public final CongratsFragment owner;

    public DismissOverlayClickListener(CongratsFragment owner2) {
        owner = owner2;
    }

    @Override
    public final void onClick(View view) {
        CongratsFragment.dismissIfSafe(owner);
    }
}
