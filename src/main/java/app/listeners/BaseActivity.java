/*
 * Base activity that records whether it is paused, obtains the Firebase Analytics instance on
 * creation, and can hide the soft keyboard. The paused flag is set in onPause and cleared in
 * onResume, each after the superclass call, so other code can read it between those callbacks.
 */
package app.listeners;

import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class BaseActivity extends AppCompatActivity {

    public boolean paused = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The returned instance is not kept; the call only makes sure analytics is set up for this
        // activity.
        FirebaseAnalytics.getInstance(this);
    }

    /*  ---------------------------------------------------
        LIFETIME METHODS
        ---------------------------------------------------*/
    @Override
    public void onPause() {

        super.onPause();
        this.paused = true;
    }

    @Override
    public void onResume() {

        super.onResume();
        this.paused = false;
    }

    /*  ---------------------------------------------------
        KEYBOARD METHODS
        ---------------------------------------------------*/
    public final void hideKeyboard() {

        View view = this.getCurrentFocus();

        // The keyboard is hidden through the focused view's window token, so with no focused view
        // nothing happens.
        if (view != null) {

            Object imService = this.getSystemService("input_method");
            InputMethodManager imm = (InputMethodManager) imService;
            IBinder focusToken = view.getWindowToken();
            int imFlags = 0;

            /*  hide the soft keyboard from the focused view's window.
             */
            imm.hideSoftInputFromWindow(focusToken, imFlags);
        }
    }
}
