/*
 * Acts as a task-done listener and a continuation whose behaviour depends on kind. onDone ignores
 * the task and completes the target entry's task source with null. In then, kind 3 copies the
 * task's result or exception into the target task source and returns null. Any other kind reads
 * the result bundle and returns its registration id, or else its unregistered value. If neither is
 * present, it throws an IOException carrying the bundle's error, or "SERVICE_NOT_AVAILABLE" when
 * there is no error or no bundle.
 */
package app.callbacks2;

import android.os.BaseBundle;
import android.os.Bundle;

import app.messaging.PendingRequests;
import app.tasks.Task;
import app.tasks.TaskContinuation;
import app.tasks.TaskDoneListener;
import app.tasks.TaskSource;

import java.io.IOException;

public final class TokenTaskContinuation implements
        DesignControlsDelegate.Listener, TaskDoneListener, TaskContinuation {

    public TokenTaskContinuation(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    // TaskDoneListener

    @Override
    public final void onDone(Task task) {
        ((PendingRequests.Entry)target).taskSource.setResult(null);
    }

    // TaskContinuation

    @Override
    public final Object then(Task task)
            throws Exception {
        String token = null;
        switch(kind) {
        case 3:
            final TaskSource source = (TaskSource)target;
            if (task.isSuccessful()) {
                source.setResult(task.getResult());
            } else if (task.getException() != null) {
                source.setException(task.getException());
            }
            return null;
        default:
            Object firstTokenBundle = (Bundle)task.getResult(java.io.IOException.class);
            if (firstTokenBundle != null) {
                token = ((BaseBundle)firstTokenBundle).getString("registration_id");
                if (token != null) {
                    return token;
                }

                token = ((BaseBundle)firstTokenBundle).getString("unregistered");
                if (token != null) {
                    return token;
                }

                String error = ((BaseBundle)firstTokenBundle).getString("error");
                // The "RST" error is reported as INSTANCE_ID_RESET rather than passed through
                // unchanged.
                if ("RST".equals(error)) {
                    throw new IOException("INSTANCE_ID_RESET");
                }

                if (error != null) {
                    throw new IOException(error);
                }

                ((BaseBundle)firstTokenBundle).toString();
                new Throwable();
                // A bundle with none of the three keys ends the same way as a null bundle.
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }

            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
    }

    public final Object target;
    public final int kind;
}
