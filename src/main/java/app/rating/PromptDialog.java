/*
 * Adds nothing to TwoButtonDialog; gives the prompt dialog its own type.
 */
package app.rating;

import app.dialog.TwoButtonDialog;

public class PromptDialog extends TwoButtonDialog {
}
