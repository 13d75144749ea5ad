package app.designs;

import app.network.ResponseCallback;

import java.util.Objects;

/**
 * An empty-object response with no exception takes the first branch. Anything else, including
 * null, takes the second.
 */
public final class UserFetchCallback implements ResponseCallback {

    @Override
    public void onResult(Exception exception, Object result) {
        gb.l_2 userResponse = (gb.n_2) result;
        if (exception == null && userResponse != null && userResponse.toString().equals("{}")) {
            SessionManager session = SessionManager.instance;
        } else {
            SessionManager session = SessionManager.instance;
            Objects.toString(exception);
            Objects.toString(userResponse);
        }
    }
}
