package app.dialog;

/**
 * The logo prompt of the editor: a plain two-button dialog whose buttons pick another logo or hide
 * it.
 */
public final class LogoPickerDialog extends TwoButtonDialog {
    public LogoPickerDialog() {
    }
}
