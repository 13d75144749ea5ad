package app.listeners;

import android.view.View;

public final class SplashOverlayClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // The splash takes the taps while it shows, so nothing under it reacts.
    }
}
