/*
 * Lets a switch choose between a premium and a base tier: checked shows the premium item list and
 * broadcasts "PREMIUM", unchecked hides it and broadcasts "BASE", both under tierSelectedEvent
 * with the key selectedTier. onCreateView calls the handler once with the switch's initial state
 * so visibility and listeners start in agreement.
 */
package com.fenlalio.android.fragments;

import app.events.EventCenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.fenlalio.android.R;

public class SelectTierTabFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    public LinearLayout premiumItems;

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        String tierKey;

        if (isChecked) {
            this.premiumItems.setVisibility(View.VISIBLE);
            tierKey = "PREMIUM";
        } else {
            // INVISIBLE rather than GONE keeps the list's space in the layout, so toggling does
            // not shift surrounding views.
            this.premiumItems.setVisibility(View.INVISIBLE);
            tierKey = "BASE";
        }

        Bundle bundle = new Bundle();
        bundle.putString("selectedTier", tierKey);

        EventCenter.sendWithExtras(bundle, "tierSelectedEvent");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_tier_tabs_container, container, false);
        this.premiumItems = (LinearLayout) view.findViewById(R.id.upsell_premium_items);

        SwitchCompat toggle = (SwitchCompat) view.findViewById(R.id.switchButton);
        toggle.setOnCheckedChangeListener(this);

        // Passing null is fine because the handler never reads the button; this also sends the
        // tier event on every view creation.
        onCheckedChanged(null, toggle.isChecked());

        return view;
    }
}
