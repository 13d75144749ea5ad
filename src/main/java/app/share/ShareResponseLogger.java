package app.share;

import json.n_2;

import java.util.Objects;

import cc.h_2;

/**
 * Response handler for the matchmaking request. Its result never changes the share flow.
 */
public final class ShareResponseLogger implements h_2 {
    @Override
    public final void a(Exception error, Object response) {
        int logEnabled = InstagramShareLauncher.DEFAULT_FLAG;
        Objects.toString((n_2) response);
    }
}
