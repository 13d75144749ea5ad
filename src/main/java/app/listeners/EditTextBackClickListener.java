package app.listeners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenlalio.android.activities.EditActivity;

import app.ui.ContextualEditingRunnable;

/**
 * Toolbar back while the text editor is open: hides the keyboard, then closes the text editing
 * 200 ms later, which resets the toolbar through "hideContextualTextEditingInEditor".
 */
public final class EditTextBackClickListener implements View.OnClickListener {
    public final EditActivity activity;

    public EditTextBackClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        input.hideSoftInputFromWindow(view.getWindowToken(), 0);
        new Handler(Looper.getMainLooper()).postDelayed(new ContextualEditingRunnable(), 200L);
    }
}
