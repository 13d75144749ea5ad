/*
 * Handles a completed back press on a SingleButtonDialog: with preventBack set and an activity
 * available it moves the task to the background and keeps the dialog open, otherwise it cancels
 * the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Called when any dialog key is pressed. This just focuses on back button presses.
 */
public final class PostDialogBackKeyListener implements DialogInterface.OnKeyListener
    {
    public final SingleButtonDialog dialog;

    public PostDialogBackKeyListener(final SingleButtonDialog dialogToManage)
        {
        dialog = dialogToManage;
        }

    @Override
    public boolean onKey(final DialogInterface dialog,
                         int keyCode,
                         KeyEvent event)
        {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) &&
            !event.isCanceled())
            {
            final Activity act = this.dialog.getActivity();

            // preventBack alone is not enough: with no attached activity the press still cancels
            // the dialog, so a consumed back press always has an effect.
            if (this.dialog.preventBack && (act != null))
                {
                act.moveTaskToBack(true);
                }
            else
                {
                this.dialog.cancel();
                }

            return true;
            }
        else
            {
            return false;
            }
        }
    }
