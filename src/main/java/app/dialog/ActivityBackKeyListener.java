/*
 * Intercepts key events on a dialog and acts only on a completed back press: it either sends the
 * whole task to the background and keeps the dialog, or notifies the dialog's listener and then
 * dismisses the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Called when any dialog key is pressed. This just focuses on back button presses.
 */
public final class ActivityBackKeyListener implements DialogInterface.OnKeyListener
    {
    public final TwoButtonDialog dialog;

    public ActivityBackKeyListener(final TwoButtonDialog dialogToManage)
        {
        dialog = dialogToManage;
        }

    @Override
    public boolean onKey(final DialogInterface dialog, int keyCode, KeyEvent event)
        {
        // Only the release of an uncanceled press counts, so one back press acts once; the down
        // event and every other key fall through to the false branch for default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) &&
            !event.isCanceled())
            {
            final Activity act = this.dialog.getActivity();

            if (this.dialog.cancelOnTouchOutside && (act != null))
                {
                act.moveTaskToBack(true);
                }
            else
                {
                if (this.dialog.listener != null)
                    {
                    this.dialog.listener.onClose();
                    }
                this.dialog.dismiss();
                }

            return true;
            }
        else
            {
            return false;
            }
        }
    }
