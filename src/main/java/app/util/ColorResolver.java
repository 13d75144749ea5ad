package app.util;

import androidx.core.content.ContextCompat;

import app.state.AppState;

/**
 * Looks up colour resources against the application context.
 */
public final class ColorResolver {

    public final int getColor(int res) {
        return ContextCompat.getColor(AppState.instance.appContext, res);
    }

    public final int resolve(int res) {
        return getColor(res);
    }
}
