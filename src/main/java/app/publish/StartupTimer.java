/*
 * Polls until AppState reports apptimizeReady, or until a time limit is reached, then cancels the
 * timer and task and calls the listener's onReady. Each run of TimeoutTask adds 200 to
 * elapsedMillis. The 8000 check therefore passes on the 41st run, when the value checked is 200 ×
 * 40.
 */
package app.publish;

import com.fenlalio.android.activities.StartupActivity;

import java.util.Timer;
import java.util.TimerTask;

import app.state.AppState;

public final class StartupTimer {
    public interface TimeoutListener {
    }

    public final String logTag = StartupTimer.class.getName();
    public TimeoutListener listener;
    public Timer timer;
    public TimeoutTask pollTask;
    public int elapsedMillis;

    public final class TimeoutTask extends TimerTask {
        @Override
        public final void run() {
            // Stop once the app state is ready or 8 seconds have elapsed
            if (AppState.instance.apptimizeReady || elapsedMillis >= 8000) {
                // The timer and task fields are nulled after cancelling, so a repeated stop skips
                // them.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                if (pollTask != null) {
                    pollTask.cancel();
                    pollTask = null;
                }

                if (listener != null) {
                    ((StartupActivity.ReadyCallback) listener).onReady();
                }
            }

            elapsedMillis += 200;
        }
    }
}
