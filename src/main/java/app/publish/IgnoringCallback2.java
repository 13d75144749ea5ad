package app.publish;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;

/**
 * An Ion future callback that casts its result to Response and then ignores it and any exception.
 */
public final class IgnoringCallback2 implements FutureCallback {
    @Override
    public final void onCompleted(Exception exc, Object o) {
        Response result = (Response) o;
    }
}
