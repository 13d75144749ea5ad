/*
 * Full-screen congratulations overlay: a transparent web view plays a bundled HTML page above a
 * dialog. A tap on the web view, the root or the dialog dismisses it, and so does a 10-second
 * timer. Dismissal pops the parent back stack only while the activity is running and not paused.
 * onDestroyView cancels the pending timer so it cannot fire after the view is gone.
 */
package app.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.RiplWebView;

import app.listeners.BaseActivity;

public class CongratsFragment extends Fragment {
    public View rootView;
    public RiplWebView webView;
    public View dialogView;
    public Handler timeoutHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_congrats, container, false);
        webView = rootView.findViewById(R.id.congrats_webview);
        // Color 0 is fully transparent, so the layout behind shows through the page.
        webView.setBackgroundColor(0);
        webView.loadUrl("file:///android_asset/congrats_rebranded/index.html");
        // Both the click listener and the touch listener dismiss through helper classes that hold
        // this fragment.
        webView.setOnClickListener(new DismissOverlayClickListener(this));
        webView.setOnTouchListener(new DismissOverlayTouchListener(this));

        dialogView = rootView.findViewById(R.id.congrats_dialog);
        TextView dialogTitle = rootView.findViewById(R.id.congrats_dialog_title);
        TextView dialogText = rootView.findViewById(R.id.congrats_dialog_body);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfSafe(CongratsFragment.this);
            }
        });
        rootView.findViewById(R.id.congrats_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfSafe(CongratsFragment.this);
            }
        });

        // Scale x and y both go from 0 to 1 over 350 ms with overshoot, while alpha goes to 0.8.
        // The listener receives the fade's lifecycle events.
        final Animator scaleXAnimator = createScaleAnimator(dialogView, "scaleX");
        final Animator scaleYAnimator = createScaleAnimator(dialogView, "scaleY");
        scaleXAnimator.start();
        scaleYAnimator.start();
        final ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(dialogView, "alpha", 0F, 0.8F);
        fadeInAnimator.setDuration(350);
        fadeInAnimator.addListener(new ScaleFadeAnimatorListener(this));
        fadeInAnimator.start();

        // Runs after the animators start. Visibility is separate from the animated properties, so
        // the animations keep running while the dialog is INVISIBLE.
        hideDialog();

        // A no-argument Handler binds to the calling thread's looper, here the main thread. The
        // delay is 10000 ms.
        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(new DismissOverlayRunnable(this), 10000);

        return rootView;
    }

    /**
     * Static so that helper listeners can pass in the fragment. The cast requires the host to be a
     * BaseActivity. Popping is skipped while the activity is finishing or paused, since a fragment
     * transaction after its state is saved can throw.
     */
    public static void dismissIfSafe(CongratsFragment fragment) {
        FragmentManager fm = fragment.getParentFragmentManager();
        if (fm != null
                && fragment.getActivity() != null
                && !fragment.getActivity().isFinishing()
                && !((BaseActivity) fragment.getActivity()).paused) {

            fm.popBackStack();
        }
    }

    public void hideDialog() {
        dialogView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Passing a null token removes every callback, which cancels the timeout. Setting the
        // field to null makes a second call do nothing.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
    }

    public ObjectAnimator createScaleAnimator(View view, String dimension) {
        final ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(view, dimension, 0F, 1F);
        scaleAnimator.setDuration(350);
        scaleAnimator.setInterpolator(new OvershootInterpolator());
        return scaleAnimator;
    }

    /**
     * Goes from 1 to 0 with anticipation over 350 ms after a 9300 ms delay, so it ends at 9650 ms,
     * before the 10000 ms dismissal.
     */
    public static ObjectAnimator createFadeAnimator(String dimension, View target) {
        final ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(target, dimension, 1F, 0F);
        scaleAnimator.setDuration(350);
        scaleAnimator.setInterpolator(new AnticipateInterpolator());
        scaleAnimator.setStartDelay(9300);
        return scaleAnimator;
    }
}
