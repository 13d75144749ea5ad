package adapters;

import android.widget.TextView;

/**
 * The app's binding adapters, called by the binding classes for the text their layouts bind.
 */
public final class BindingAdapters {
    public static void setText(TextView view, String text) {
        view.setText(text);
    }
}
