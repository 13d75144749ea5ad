/*
 * A fragment whose whole view is the fragment_upsell_benefits_only layout. The layout is inflated
 * without attaching to the container, leaving the fragment framework to add it. The fragment holds
 * no state and handles no input.
 */
package com.fenlalio.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenlalio.android.R;

public class UpsellBenefitsOnlyFragment extends Fragment {

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upsell_benefits_only, container, false);
    }
}
