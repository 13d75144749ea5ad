/*
 * Hosts a two-tab editor for background media: an IMAGE tab and a COLOR tab, both built around one
 * BackgroundMediaControlModel read from the fragment arguments. Its view also holds a color
 * gradient panel that replaces the tab panel while it is open. GradientPickerReceiver handles
 * three EventCenter actions. Open shows the gradient panel and loads the sent ColorSection into
 * it, close restores the tabs, and a color change writes the new value into the shared model,
 * announces the change and rebuilds the COLOR tab. The receiver is registered in onCreateView and
 * removed in onDestroyView.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.fenlalio.android.R;
import com.fenlalio.android.fragments.ColorGradientPanelFragment;

import app.events.EventCenter;
import app.analytics.ColorUtils;
import app.feed.SparseFragmentPagerAdapter;
import app.template.BackgroundMediaControlModel;
import app.template.ColorSection;
import clicks.DoneClickListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class BackgroundMediaFragment3 extends Fragment {
    public static final int defaultTabIndex = 0;
    /**
     * Holds this fragment only weakly, so a broadcast that arrives after the fragment is collected
     * is dropped instead of touching it.
     */
    public final GradientPickerReceiver gradientReceiver = new GradientPickerReceiver(this);
    public BackgroundMediaPagerAdapter pagerAdapter;
    /**
     * Shared by both tab pages: getItem attaches this same model to each new page, so it must be
     * set before any page is instantiated.
     */
    public BackgroundMediaControlModel colorSectionController;
    public View rootView;
    public ViewPager viewPager;
    public ControlsHolder gradientListener;
    public TabLayout tabLayout;

    @Override
    @Nullable
    public final View onCreateView(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(R.layout.fragment_background_media_tabs_container, container, false);
        tabLayout = rootView.findViewById(R.id.background_media_tab_controls);
        viewPager = rootView.findViewById(R.id.background_media_panel_tab_content);
        // Linking the tabs before the adapter exists works because setupWithViewPager listens for
        // adapter changes and rebuilds the tabs when setAdapter is called.
        tabLayout.setupWithViewPager(viewPager);
        // Uses the child fragment manager so the tab pages belong to this fragment rather than to
        // its activity.
        pagerAdapter = new BackgroundMediaPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        new WeakReference(this);
        viewPager.addOnPageChangeListener(new BackgroundTabPageListener(this));
        Bundle bundle = getArguments();
        colorSectionController = BackgroundMediaControlModel.fromBundle(bundle);
        Button doneButton = rootView.findViewById(R.id.background_media_popover_done_button);
        doneButton.setOnClickListener(new DoneClickListener(this, 2));
        // All three actions go to the same receiver, which onDestroyView removes in a single call,
        // so registration follows the view's lifetime.
        EventCenter.registerReceiver(gradientReceiver, "com.fenlalio.android.openGradientColorPicker");
        EventCenter.registerReceiver(gradientReceiver, "com.fenlalio.android.closeGradientColorPicker");
        EventCenter.registerReceiver(gradientReceiver, "com.fenlalio.android.colorChangedForBackgroundMedia");
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        EventCenter.unregisterReceiver(gradientReceiver);
    }

    public static final class GradientPickerReceiver extends BroadcastReceiver {

        public final WeakReference<BackgroundMediaFragment3> fragmentRef;

        public GradientPickerReceiver(BackgroundMediaFragment3 fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            BackgroundMediaFragment3 fragment;
            String action = intent.getAction();
            // Once the fragment has been collected, every action is a no-op.
            if ((fragment = fragmentRef.get()) != null) {
                if ("com.fenlalio.android.openGradientColorPicker".equals(action)) {
                    // The tab panel is hidden and the gradient picker
                    // is shown.
                    fragment.rootView.findViewById(R.id.background_media_panel).setVisibility(View.GONE);
                    fragment.rootView.findViewById(R.id.color_gradient_fragment).setVisibility(View.VISIBLE);
                    // The child fragment manager is only queried while the fragment is attached;
                    // otherwise the panel is shown but keeps whatever color it had before.
                    if (fragment.isAdded()) {
                        ColorGradientPanelFragment colorGradientPanelFragment =
                            (ColorGradientPanelFragment) fragment.getChildFragmentManager()
                                .findFragmentByTag(
                                    fragment.getResources().getString(R.string.color_gradient_fragment_tag));
                        if (colorGradientPanelFragment != null) {
                            Serializable serializableExtra = intent.getSerializableExtra("colorSectionModel");
                            // The instanceof check also rejects a missing extra, which leaves the
                            // panel's fields untouched.
                            if (serializableExtra instanceof ColorSection) {
                                colorGradientPanelFragment.gradientHelper = (ColorSection) serializableExtra;
                                // The same hex string sets the panel's stored value, its displayed
                                // hex and the picker; parseColorOrDefault turns it into the int
                                // color the picker takes.
                                String hexValue = colorGradientPanelFragment.gradientHelper.getColorValue();
                                colorGradientPanelFragment.currentHex = hexValue;
                                colorGradientPanelFragment.setHexValue(hexValue);
                                ColorPickerView colorPickerView = colorGradientPanelFragment.colorPicker;
                                int color = ColorUtils.parseColorOrDefault(hexValue);
                                colorPickerView.setColor(color);
                            }
                        }
                    }
                } else if ("com.fenlalio.android.closeGradientColorPicker".equals(action)) {
                    fragment.rootView.findViewById(R.id.background_media_panel).setVisibility(View.VISIBLE);
                    fragment.rootView.findViewById(R.id.color_gradient_fragment).setVisibility(View.GONE);
                } else if ("com.fenlalio.android.colorChangedForBackgroundMedia".equals(action)) {
                    // Unlike the open branch, this cast is unchecked: a non-ColorSection extra
                    // throws ClassCastException, while a missing one is null and ignored.
                    ColorSection color = (ColorSection) intent.getSerializableExtra("colorSectionModel");
                    if (color != null) {
                        BackgroundMediaControlModel colorSectionEditor = fragment.colorSectionController;
                        // The model receives getValue here, whereas opening the picker reads
                        // getColorValue.
                        String value = color.getValue();
                        colorSectionEditor.setColor(value);
                        EventCenter.broadcast("com.fenlalio.android.controlChoiceChanged");
                        // Rebuilds the pages through getItemPosition: the COLOR page reports
                        // POSITION_NONE and is recreated against the updated model, while the
                        // IMAGE page stays.
                        fragment.pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Fixed two-page adapter: position 0 is IMAGE and every other position is COLOR.
     */
    public final class BackgroundMediaPagerAdapter extends SparseFragmentPagerAdapter {
        public BackgroundMediaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            return 2;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return (position == 0) ? "IMAGE" : "COLOR";
        }

        @Override
        public final int getItemPosition(Object object) {
            // Only BackgroundMediaFragment pages keep their place on notifyDataSetChanged. Every
            // other page object, here the ColorPickerFragment2, is treated as removed, so
            // ViewPager instantiates it again.
            return (object instanceof BackgroundMediaFragment) ? PagerAdapter.POSITION_UNCHANGED : PagerAdapter.POSITION_NONE;
        }

        @NonNull
        @Override
        public final Fragment getItem(int position) {
            boolean isImageTab = (position == 0);
            if (isImageTab) {
                BackgroundMediaFragment3 owner = BackgroundMediaFragment3.this;
                BackgroundMediaFragment backgroundMediaFragment = new BackgroundMediaFragment();
                BackgroundMediaControlModel.attachTo(backgroundMediaFragment, owner.colorSectionController);
                return backgroundMediaFragment;
            }
            BackgroundMediaFragment3 owner = BackgroundMediaFragment3.this;
            ColorPickerFragment2 colorPickerFragment = new ColorPickerFragment2();
            BackgroundMediaControlModel.attachTo(colorPickerFragment, owner.colorSectionController);
            return colorPickerFragment;
        }
    }
}
