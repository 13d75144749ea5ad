/*
 * Binder that carries a RecordingSession, exposed as the untyped payload field.
 */
package app.publish;

import android.os.Binder;

public final class BinderHolder extends Binder {
    public final Object payload;

    public BinderHolder(RecordingSession recordingSession) {
        this.payload = recordingSession;
    }
}
