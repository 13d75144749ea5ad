/*
 * Pairs a URI with a display label; both fields are set once in the constructor.
 */
package app.social;

import android.net.Uri;

public final class DeepLink {
    public final Uri uri;
    public final String label;

    public DeepLink(Uri uri, String label) {
        this.uri = uri;
        this.label = label;
    }
}
