/*
 * Holds the watermark picker's source activity, which stays null until set.
 */
package app.billing;

public final class WatermarkPickerState {
    public String sourceActivity;

    public WatermarkPickerState() {
        this.sourceActivity = null;
    }
}
