package app.dialog;

/**
 * Confirmation before the selected logos are deleted: a plain two-button dialog.
 */
public final class DeleteLogosDialog extends TwoButtonDialog {
    public DeleteLogosDialog() {
    }
}
