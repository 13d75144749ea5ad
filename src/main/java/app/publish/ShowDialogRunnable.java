package app.publish;

import android.app.AlertDialog;

/**
 * Shows the built alert; PostDialogs posts it to the UI thread.
 */
public final class ShowDialogRunnable implements Runnable {
    public final AlertDialog.Builder builder;

    public ShowDialogRunnable(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public final void run() {
        builder.show();
    }
}
