package app.overlay;

import android.view.View;

/**
 * Click listener for an overlay, a toolbar navigation button or a plain button: each tap goes to
 * the wrapped listener. attach/attachTo/onOverlayClick record the view it serves.
 */
public class OnOverlayClickListener implements View.OnClickListener {
    public final View.OnClickListener listener;
    public View view;

    public OnOverlayClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public void attach(View view) {
        this.view = view;
    }

    public void attachTo(View view) {
        attach(view);
    }

    public void onOverlayClick(View view) {
        attach(view);
    }
}
