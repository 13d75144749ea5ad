package com.fenlalio.android.activities;

import android.view.View;

/**
 * View.OnClickListener that has no reaction to a view click.
 */

public final class NoOpClickListener implements View.OnClickListener {
    /**
     * Registering this listener makes the view consume the click, so the click goes no further.
     */
    @Override
    public final void onClick(View view) {}
}
