package app.ui;

import android.view.View;

/**
 * Attaching it makes a view clickable while clicks do nothing.
 */
public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
