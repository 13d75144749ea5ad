package com.fenlalio.android.activities;

public final class WatermarkPickerRunnable implements Runnable {
    public final WatermarkPickerActivity.SelectionHandler owner;
    public final Integer value;

    public WatermarkPickerRunnable(WatermarkPickerActivity.SelectionHandler owner, Integer value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        owner.activity.applyWatermark(value);
    }
}
