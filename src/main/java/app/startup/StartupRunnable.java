/*
 * Wraps a deferred startup launch as a Runnable that holds a context, a string value and a
 * listener. When run, it first asks ErrorGuard whether to skip this instance, then calls
 * StartupHelper.launch, and reports any Throwable to ErrorGuard so nothing escapes run.
 */
package app.startup;

import android.content.Context;

import com.fenlalio.android.activities.StartupActivity;

import app.guard.ErrorGuard;

public final class StartupRunnable implements Runnable {
    public final String value;
    public final StartupHelper.Listener startupEventListener;
    
    public final Context context;

    public StartupRunnable(final Context context, final String value, final StartupActivity.CompletionHandler startupEventListener) {
        this.context = context;
        this.value = value;
        this.startupEventListener = startupEventListener;
    }

    @Override
    public final void run() {
        if (ErrorGuard.isSkipped(this)) {
            return;
        }

        try {
            StartupHelper.launch(context, value, startupEventListener);
        } catch (final Throwable t) {
            ErrorGuard.report(this, t);
        }
    }
}
