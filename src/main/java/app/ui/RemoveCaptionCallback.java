/*
 * Dialog close listener for the remove-caption confirmation: confirming calls removeCaption on the
 * popover with the captured caption, while cancel and close do nothing.
 */
package app.ui;

import app.dialog.TwoButtonDialog;
import app.social.SocialItem;

public final class RemoveCaptionCallback implements TwoButtonDialog.CloseListener {
    public final TextEditingPopoverFragment popover;
    public final SocialItem caption;

    public RemoveCaptionCallback(final TextEditingPopoverFragment popover, final SocialItem caption) {
        this.popover = popover;
        this.caption = caption;
    }

    @Override
    public final void onConfirm() {
        this.popover.removeCaption(caption);
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onClose() {
    }
}
