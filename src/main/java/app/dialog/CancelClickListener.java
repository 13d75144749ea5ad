/*
 * Routes a click on the cancel button to the dialog's cancel(); the clicked view itself is
 * ignored.
 */
package app.dialog;

import android.view.View;

/**
 * Handles clicks of the dialog cancel button.
 */
public final class CancelClickListener implements View.OnClickListener
    {
    public final SingleButtonDialog dialog;

    public CancelClickListener(final SingleButtonDialog dialogToManage)
        {
        dialog = dialogToManage;
        }

    @Override
    public void onClick(View ignore)
        {
        dialog.cancel();
        }
    }
