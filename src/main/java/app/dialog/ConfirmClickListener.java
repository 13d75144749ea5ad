/*
 * Forwards a click on the dialog's confirmation button to the dialog's confirm(), ignoring the
 * clicked view.
 */
package app.dialog;

import android.view.View;

/**
 * Handles clicks of the dialog confirmation button.
 */
public final class ConfirmClickListener implements View.OnClickListener
    {
    /**
     * Set once; each listener serves exactly one dialog.
     */
    public final SingleButtonDialog dialog;

    public ConfirmClickListener(final SingleButtonDialog dialogToManage)
        {
        dialog = dialogToManage;
        }

    @Override
    public void onClick(View ignore)
        {
        dialog.confirm();
        }
    }
