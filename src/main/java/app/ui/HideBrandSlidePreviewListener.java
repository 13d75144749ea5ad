/*
 * Click handler that only broadcasts hideBrandSlidePreview and ignores which view was clicked.
 */
package app.ui;

import android.view.View;

import app.events.EventCenter;

public final class HideBrandSlidePreviewListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        EventCenter.broadcast("hideBrandSlidePreview");
    }
}
