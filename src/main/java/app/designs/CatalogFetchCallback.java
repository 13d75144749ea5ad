package app.designs;

/**
 * Handles the feedback POST. The response is ignored and an error is only turned into a string.
 */
public final class CatalogFetchCallback implements cc.h_2 {
    @Override
    public final void a(Exception error, Object data) {
        gb.n_2 response = (gb.n_2) data;
        if (error != null) {
            int unset = FeedbackHelper.UNSET;
            error.toString();
        }
    }
}
