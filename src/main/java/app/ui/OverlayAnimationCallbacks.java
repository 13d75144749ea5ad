/*
 * Animates the picker fragment's button as scrolling hides or shows it, handing positions, alpha
 * values and an interpolator to animateButton.
 */
package app.ui;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import app.scroll.ScrollVisibilityListener;

public final class OverlayAnimationCallbacks extends ScrollVisibilityListener {
    public final MediaPickerDeviceFragment owner;

    public OverlayAnimationCallbacks(MediaPickerDeviceFragment mediaPickerDeviceFragment) {
        this.owner = mediaPickerDeviceFragment;
    }

    @Override
    public final void onHide() {
        MediaPickerDeviceFragment mediaPickerDeviceFragment = this.owner;
        int i = MediaPickerDeviceFragment.defaultValue;
        // Hide passes the computed bottom offset, then the recycler's height, with alpha 1 then 0
        // and an accelerating curve. onShow swaps both pairs and uses a decelerating curve.
        mediaPickerDeviceFragment.animateButton(mediaPickerDeviceFragment.computeBottomOffset(), mediaPickerDeviceFragment.mediaRecycler.getHeight(), 1.0f, 0.0f, new AccelerateInterpolator());
    }

    @Override
    public final void onShow() {
        MediaPickerDeviceFragment mediaPickerDeviceFragment = this.owner;
        int i = MediaPickerDeviceFragment.defaultValue;
        mediaPickerDeviceFragment.animateButton(mediaPickerDeviceFragment.mediaRecycler.getHeight(), mediaPickerDeviceFragment.computeBottomOffset(), 0.0f, 1.0f, new DecelerateInterpolator());
    }
}
