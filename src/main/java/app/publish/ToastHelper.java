/*
 * Shows long toasts with the app's display context, either on the calling thread, which needs a
 * Looper, or by posting to the main looper so any thread may call it.
 */
package app.publish;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.state.AppState;

public final class ToastHelper {

    /**
     * Must be called on a thread with a Looper.
     */
    public static void showToast(String message) {
        Toast.makeText(AppState.instance.displayContext, message, Toast.LENGTH_LONG).show();
    }

    public static void showToastOnMainThread(final String message) {
        // The toast appears asynchronously, after the main thread finishes its current work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                Toast.makeText(AppState.instance.displayContext, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
