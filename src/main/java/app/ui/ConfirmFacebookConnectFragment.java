/*
 * Confirmation overlay with a message, a profile image and buttons for close, yes and try again.
 * The owner sets the public fields before the view is created. Each button pops this fragment off
 * the parent back stack and then calls its own callback with null.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.CircularProfileImageView;

public class ConfirmFacebookConnectFragment extends Fragment {
    public String bodyText;
    public String imageUrl;
    public ValueCallback<Void> yesCallback;
    public ValueCallback<Void> tryAgainCallback;
    public ValueCallback<Void> closeCallback;

    public ConfirmFacebookConnectFragment() {

    }

    /**
     * Read only in onCreateView; when true, the background view is removed from the layout.
     */
    public boolean hideBackground = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_confirm_facebook_connect, container, false);
        TextView bodyTextView = v.findViewById(R.id.body_text_view);
        bodyTextView.setText(bodyText);
        CircularProfileImageView imageView = v.findViewById(R.id.image_view);
        imageView.loadImage(imageUrl);
        // The no-op listener takes taps on the root so they never reach views underneath the
        // overlay.
        v.setOnClickListener(new NoOpClickListener());

        final View background = v.findViewById(R.id.background);

        View closeButton = v.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop comes before the callback. Callbacks are called without a null check, so
                // each one must be set before its button can be tapped.
                getParentFragmentManager().popBackStack();
                closeCallback.onReceiveValue(null);
            }
        });

        if (hideBackground) {
            background.setVisibility(View.GONE);
        }

        View yesButton = v.findViewById(R.id.yes_thats_me);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                getParentFragmentManager().popBackStack();
                yesCallback.onReceiveValue(null);
            }
        });

        View tryAgainButton = v.findViewById(R.id.try_again);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                getParentFragmentManager().popBackStack();
                tryAgainCallback.onReceiveValue(null);
            }
        });
        return v;
    }
}
