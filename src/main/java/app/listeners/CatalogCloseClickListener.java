/*
 * Click listener that closes the catalog screen by finishing the held activity, whichever view was
 * clicked.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.CatalogActivity;

public final class CatalogCloseClickListener implements View.OnClickListener {
    public final CatalogActivity activity;

    public CatalogCloseClickListener(CatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
