/*
 * Shows a text in a placeholder layout. text is read only in onCreateView, so it must be set
 * before the view is created. Finishing the popover does nothing here.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.OpenSansTextView;

public class PlaceholderFragment extends Fragment implements PopoverDoneListener {
    public String text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_placeholder, container, false);
        OpenSansTextView textView = v.findViewById(R.id.placeholder_text);
        // With a null text, the view shows nothing.
        textView.setText(text);
        return v;
    }

    @Override
    public void onDone() {
        // Nothing to do here
    }
}
