/*
 * Shows a screen explaining how to switch Facebook accounts, with close, open-website, open-app
 * and retry buttons. The caller supplies onSuccessCallback and onCancelCallback; retry and close
 * each pop the back stack and then call one of them. Whether com.facebook.katana is installed
 * decides whether the app section appears and which third message string is shown.
 */
package app.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenlalio.android.R;

import app.state.AppState;

public class SwitchFacebookAccountFragment extends Fragment {
    public static final int DEFAULT_CODE = 0;

    /**
     * Called with null by the retry button after the screen is popped; it may stay null.
     */
    public ValueCallback<Void> onSuccessCallback;
    /**
     * Called with null by the close button after the screen is popped; it may stay null.
     */
    public ValueCallback<Void> onCancelCallback;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflate = layoutInflater.inflate(R.layout.fragment_switch_facebook_account, viewGroup, false);
        // A click listener on the root makes it clickable, so taps on the background are consumed
        // here and do not reach the views underneath.
        viewInflate.setOnClickListener(new EmptyClickListener());
        viewInflate.findViewById(R.id.close_button).setOnClickListener(new CloseFacebookClickListener(this));
        viewInflate.findViewById(R.id.open_facebook_web_page_button).setOnClickListener(new OpenFacebookPageClickListener(this));
        viewInflate.findViewById(R.id.open_facebook_app_button).setOnClickListener(new OpenFacebookAppClickListener(this));

        PackageManager packageManager = AppState.instance.appContext.getPackageManager();
        boolean isFacebookInstalled = false;
        try {
            // Probes for the package: NameNotFoundException means it is missing, and the flag then
            // stays false.
            packageManager.getApplicationInfo("com.facebook.katana", 0);
            isFacebookInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // GONE removes the section from layout, so it takes no space.
        if (!isFacebookInstalled) {
            // GONE, so the app-specific section takes no space.
            viewInflate.findViewById(R.id.facebook_installed_section).setVisibility(View.GONE);
        }

        TextView textView = (TextView) viewInflate.findViewById(R.id.message_text_view_3);
        // The null check lets a layout without this text view skip the message, with no crash.
        if (textView != null) {
            PackageManager pkgMgr = AppState.instance.appContext.getPackageManager();
            boolean isFacebookInstalledForText = false;
            try {
                pkgMgr.getApplicationInfo("com.facebook.katana", 0);
                isFacebookInstalledForText = true;
            } catch (PackageManager.NameNotFoundException e2) {
                e2.printStackTrace();
            }
            // The same installation probe chooses between the normal text and the text for a
            // missing Facebook app.
            if (isFacebookInstalledForText) {
                textView.setText(R.string.fb_switch_account_message_part_3);
            } else {
                textView.setText(R.string.fb_switch_account_message_part_3_fb_app_missing);
            }
        }
        viewInflate.findViewById(R.id.retry_facebook_connect_button).setOnClickListener(new RetryFacebookClickListener(this));
        return viewInflate;
    }
}
