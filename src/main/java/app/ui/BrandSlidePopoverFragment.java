/*
 * Builds the brand slide popover from the current business profile: when it should show an end
 * card, the edit controls and toggle are shown, otherwise only the create button. The toggle
 * starts checked only when the end card is not locked and the server model has a watermark, and
 * its changes go to BrandSlideToggleListener. The done button is wired to
 * HideBrandSlidePreviewListener in both cases.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.fenlalio.android.R;

import app.designs.SessionManager;
import app.state.AppState;

public class BrandSlidePopoverFragment extends Fragment {

    public Button createButton;
    public SwitchCompat brandSlideToggle;
    public LinearLayout editControls;

    public static final int UNSET_ID = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand_slide_popover, container, false);

        createButton = view.findViewById(R.id.create_button);
        editControls = view.findViewById(R.id.edit_brand_slide_controls);

        // The two branches are exclusive, so exactly one of createButton and editControls is
        // visible when this method returns.
        if (SessionManager.getInstance().findCurrentBusinessProfile().shouldShowEndCard()) {
            createButton.setVisibility(View.GONE);
            editControls.setVisibility(View.VISIBLE);

            // brandSlideToggle is assigned only in this branch, so it is not set up when the
            // profile shows no end card.
            brandSlideToggle = view.findViewById(R.id.brand_slide_toggle);
            boolean isAutoAdd = !SessionManager.getInstance().isEndCardLocked() &&
                    AppState.instance.serverModel.hasWatermark;

            brandSlideToggle.setChecked(isAutoAdd);
            brandSlideToggle.setOnCheckedChangeListener(new BrandSlideToggleListener(this));

        } else {
            createButton.setVisibility(View.VISIBLE);
            editControls.setVisibility(View.GONE);
        }

        Button doneButton = view.findViewById(R.id.brand_slide_popover_done_button);
        doneButton.setOnClickListener(new HideBrandSlidePreviewListener());

        return view;
    }
}
