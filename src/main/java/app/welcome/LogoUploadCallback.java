/*
 * Reports the outcome of a logo upload to an optional listener. Any non-null JSON result without
 * an exception counts as success; anything else is reported as failure, with the exception printed
 * when there is one. The owner field is stored but not read here.
 */
package app.welcome;

import com.koushikdutta.async.future.FutureCallback;

import com.fenlalio.android.activities.ManageLogosActivity;

import com.google.gson.JsonObject;

public final class LogoUploadCallback implements FutureCallback {
    public final LogoManager owner;
    public final LogoManager.LogoListener listener;

    public LogoUploadCallback(LogoManager logoManager, LogoManager.LogoListener uploadListener) {
        owner = logoManager;
        listener = uploadListener;
    }

    @Override
    public final void onCompleted(Exception e, Object result) {
        JsonObject jsonObject = (JsonObject) result;
        if (e == null && jsonObject != null) {
            if (listener != null) {
                listener.onUploadResult(true);
            }
        } else {
            if (e != null) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.onUploadResult(false);
            }
        }
    }
}
