/*
 * Close listener for a two-button dialog that removes the given caption from its
 * TextEditingFragment only through onConfirm. The cancel and close callbacks do nothing, so
 * dismissing the dialog leaves the caption in place.
 */
package app.ui;

import app.dialog.TwoButtonDialog;
import app.social.SocialItem;

public final class RemoveCaptionDialogListener implements TwoButtonDialog.CloseListener {
    public final TextEditingFragment owner;
    public final SocialItem caption;

    public RemoveCaptionDialogListener(TextEditingFragment owner, SocialItem caption) {
        this.owner = owner;
        this.caption = caption;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        this.owner.removeCaption(caption);
    }

    @Override
    public void onClose() {
    }
}
