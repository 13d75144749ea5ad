/*
 * Defers a watermark choice: when run, it passes the stored Integer to the owning
 * WatermarkPickerActivity's applyWatermark.
 */
package com.fenlalio.android.activities;

public final class WatermarkPickerRunnable implements Runnable {
    public final WatermarkPickerActivity owner;
    public final Integer value;

    public WatermarkPickerRunnable(WatermarkPickerActivity owner, Integer value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        owner.applyWatermark(value);
    }
}
