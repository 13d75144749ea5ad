package listeners;

import android.view.View;

/**
 * Set on the video preview overlay so taps on it do not reach the views underneath.
 */
public final class VideoPreviewClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
    }
}
