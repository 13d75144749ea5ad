/*
 * Closes the fonts screen on click by finishing the activity, which returns the user to whatever
 * screen lies below it in the back stack.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.FontsActivity;

public final class FontsCloseClickListener implements View.OnClickListener {
    public final FontsActivity activity;

    public FontsCloseClickListener(FontsActivity fontsActivity) {
        this.activity = fontsActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
