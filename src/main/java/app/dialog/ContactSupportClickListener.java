/*
 * Routes a click on whatever view it is attached to to the dialog's confirm(); the clicked view is
 * not used.
 */
package app.dialog;

import android.view.View;

public final class ContactSupportClickListener implements View.OnClickListener
    {
    public final SingleButtonDialog dialog;

    public ContactSupportClickListener(final SingleButtonDialog dialogToManage)
        {
        dialog = dialogToManage;
        }

    @Override
    public void onClick(View view)
        {
        dialog.confirm();
        }
    }
