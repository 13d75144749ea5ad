/*
 * Hosts the text properties editor: a tab bar over a pager whose first page is a fixed Style tab,
 * followed by one page per visible style category. A receiver handles three events. A properties
 * change either rebuilds the category pages or refreshes the current one. Opening or closing the
 * gradient colour picker swaps the properties panel with the gradient panel and seeds that panel's
 * colour. getVisibleItems derives the category list used both by the adapter and by the tab
 * listener.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.analytics.ColorUtils;
import app.analytics.JsonUtils;
import app.events.EventCenter;
import app.feed.SparseFragmentPagerAdapter;
import app.listeners.DelegatingClickListener;
import app.social.SerializedSocialItem;
import app.social.ServerCommandUri;
import app.social.SlideStyles;
import app.social.StyleProperty;
import app.state.AppState;

import com.google.android.material.tabs.TabLayout;
import com.fenlalio.android.R;
import com.fenlalio.android.fragments.ColorGradientPanelFragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TextPropertiesFragment extends Fragment {
    public OnCloseRequestListener editorHelper;
    public final TextPropertiesReceiver receiver = new TextPropertiesReceiver(this);
    public View rootView;
    public TextPropertiesPagerAdapter pagerAdapter;
    /**
     * The slide styles the pager was last built from. It is null until the first properties change
     * arrives, and its styleId decides between rebuilding and refreshing.
     */
    public SlideStyles textProperties;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Page 0 is the Style page and page n shows propertyItems entry n-1. leadingPageCount keeps
     * getCount in step with that offset.
     */
    public final class TextPropertiesPagerAdapter extends SparseFragmentPagerAdapter {
        public int leadingPageCount = 1;
        public ArrayList<StyleProperty> propertyItems = new ArrayList<>();

        public TextPropertiesPagerAdapter(FragmentManager childFragmentManager) {
            super(childFragmentManager);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Style";
            }
            // For example, with categories COLOR and FONT, page 2 takes its title from the FONT
            // entry's displayName, in upper case.
            return JsonUtils.getString(propertyItems.get(position - 1).data, "displayName").toUpperCase();
        }

        /**
         * On notifyDataSetChanged the Style page
         * is kept and every category page is recreated, since the category list may have changed.
         */
        @Override
        public final int getItemPosition(Object object) {
            if (object instanceof TextStyleFragment) {
                return POSITION_UNCHANGED;
            }
            return POSITION_NONE;
        }

        @Override
        public final Fragment getItem(int position) {
            if (position == 0) {
                return new TextStyleFragment();
            }
            // Maps the category id to its picker page. Any id other than COLOR, FONT or ALIGNMENT
            // gets a placeholder page that shows the id as its text.
            String categoryId = JsonUtils.getString(propertyItems.get(position - 1).data, "id");
            if (categoryId.equals("COLOR")) {
                return new ColorPickerFragment();
            }
            if (categoryId.equals("FONT")) {
                return new FontPickerFragment();
            }
            if (categoryId.equals("ALIGNMENT")) {
                return new TextAlignmentFragment();
            }
            PlaceholderFragment placeholderFragment = new PlaceholderFragment();
            placeholderFragment.text = categoryId;
            return placeholderFragment;
        }

        @Override
        public final int getCount() {
            // With the default single leading page, three visible categories give four pages.
            return propertyItems.size() + leadingPageCount;
        }
    }

    public static final class TextPropertiesReceiver extends BroadcastReceiver {
        /**
         * Weak, so events that arrive after the fragment is collected are dropped.
         */
        public final WeakReference<TextPropertiesFragment> owner;

        public TextPropertiesReceiver(TextPropertiesFragment fragment) {
            owner = new WeakReference<>(fragment);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            TextPropertiesFragment textPropertiesFragment = owner.get();
            if (textPropertiesFragment != null) {
                if ("mixModelTextPropertiesChanged".equals(action)) {
                    SlideStyles slideStyles = AppState.instance.serverModel.styleSettings;
                    String styleId = slideStyles.styles.getParam("styleId");
                    SlideStyles currentStyles = textPropertiesFragment.textProperties;
                    // The first change, or a change to a different styleId, rebuilds every
                    // category page. The same styleId keeps the pages, stores the new styles and
                    // only refreshes the current page.
                    if (currentStyles == null || !currentStyles.styles.getParam("styleId").equals(styleId)) {
                        textPropertiesFragment.textProperties = slideStyles;
                        ArrayList<StyleProperty> visibleItems = textPropertiesFragment.getVisibleItems();
                        textPropertiesFragment.pagerAdapter.propertyItems = visibleItems;
                        textPropertiesFragment.pagerAdapter.notifyDataSetChanged();
                        // The limit equals the category count, so every page can stay alive around
                        // the current one. With zero categories the ViewPager raises the limit to
                        // its minimum of 1.
                        textPropertiesFragment.viewPager.setOffscreenPageLimit(visibleItems.size());
                        return;
                    }
                    textPropertiesFragment.textProperties = slideStyles;
                    // The page at the current position is told it is done so it can redraw from
                    // the new styles. A null entry is skipped.
                    Object fragmentAt = textPropertiesFragment.pagerAdapter.fragments.get(textPropertiesFragment.viewPager.getCurrentItem());
                    if (fragmentAt != null) {
                        ((PopoverDoneListener) fragmentAt).onDone();
                    }
                } else if ("com.fenlalio.android.openGradientColorPicker".equals(action)) {
                    textPropertiesFragment.rootView.findViewById(R.id.text_properties_panel).setVisibility(View.GONE);
                    textPropertiesFragment.rootView.findViewById(R.id.color_gradient_fragment).setVisibility(View.VISIBLE);
                    // The gradient panel is looked up by its tag in the child fragment manager. If
                    // it is absent, or the extra is not a SerializedSocialItem, only the two
                    // panels swap visibility.
                    ColorGradientPanelFragment gradientPanel = (ColorGradientPanelFragment) textPropertiesFragment.getChildFragmentManager().findFragmentByTag(textPropertiesFragment.getResources().getString(R.string.color_gradient_fragment_tag));
                    if (gradientPanel != null) {
                        Serializable colorSectionModel = intent.getSerializableExtra("colorSectionModel");
                        if (colorSectionModel instanceof SerializedSocialItem) {
                            SerializedSocialItem serializedSocialItem = (SerializedSocialItem) colorSectionModel;
                            gradientPanel.gradientHelper = serializedSocialItem;
                            // The item's colour becomes the panel's current hex. It is shown in
                            // the hex field and passed through ColorUtils.parseColorOrDefault
                            // before it reaches the picker.
                            gradientPanel.currentHex = serializedSocialItem.getColorValue();
                            gradientPanel.setHexValue(gradientPanel.currentHex);
                            gradientPanel.colorPicker.setColor(ColorUtils.parseColorOrDefault(gradientPanel.currentHex));
                            return;
                        }
                    }
                } else if ("com.fenlalio.android.closeGradientColorPicker".equals(action)) {
                    // Closing undoes the open branch: the properties panel shows again and the
                    // gradient panel hides.
                    textPropertiesFragment.rootView.findViewById(R.id.text_properties_panel).setVisibility(View.VISIBLE);
                    textPropertiesFragment.rootView.findViewById(R.id.color_gradient_fragment).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_text_properties_tabs_container, container, false);
        this.tabLayout = (TabLayout) this.rootView.findViewById(R.id.text_properties_tab_controls);
        this.viewPager = (ViewPager) this.rootView.findViewById(R.id.text_properties_panel_tab_content);
        // Linking the tabs to the pager lets the tab bar follow later adapter changes, so tab
        // titles always come from getPageTitle.
        this.tabLayout.setupWithViewPager(this.viewPager);
        // The pager starts with only the Style page, because propertyItems stays empty until the
        // first properties change arrives.
        this.pagerAdapter = new TextPropertiesPagerAdapter(getChildFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(new TextTabPageListener(this, new WeakReference(this)));
        this.rootView.findViewById(R.id.style_text_back_button).setOnClickListener(new DelegatingClickListener(this, 2));
        // Registered on every view creation and unregistered in onDestroyView, so the receiver
        // runs only while the view exists.
        EventCenter.registerReceiver(this.receiver, "mixModelTextPropertiesChanged");
        EventCenter.registerReceiver(this.receiver, "com.fenlalio.android.openGradientColorPicker");
        EventCenter.registerReceiver(this.receiver, "com.fenlalio.android.closeGradientColorPicker");
        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        EventCenter.unregisterReceiver(this.receiver);
    }

    public final ArrayList<StyleProperty> getVisibleItems() {
        SlideStyles slideStyles = this.textProperties;
        slideStyles.getClass();
        ArrayList<StyleProperty> visibleItems = new ArrayList<>();
        // Parses the categories style parameter as a JSON array. A category is kept only when its
        // id is in StyleProperty.STYLE_TYPES and the slide styles hold at least one style of that
        // kind.
        Iterator<JsonElement> it = JsonUtils.parseElement(slideStyles.styles.getParam("categories")).getAsJsonArray().iterator();
        while (it.hasNext()) {
            JsonElement next = it.next();
            StyleProperty styleProperty = new StyleProperty(next.getAsJsonObject());
            String categoryId = JsonUtils.getString(styleProperty.data, "id");
            if (StyleProperty.STYLE_TYPES.contains(categoryId)) {
                String styleType = JsonUtils.getString(styleProperty.data, "id");
                // Only COLOR, FONT and ALIGNMENT can pass. For example, categories COLOR, FONT and
                // ALIGNMENT with no font styles keep COLOR and ALIGNMENT, which gives a pager of
                // three pages.
                if ((styleType.equals("COLOR") && slideStyles.getColorStyles().size() > 0) || ((styleType.equals("FONT") && slideStyles.getFontStyles().size() > 0) || (styleType.equals("ALIGNMENT") && slideStyles.getAlignmentStyles().size() > 0))) {
                    visibleItems.add(styleProperty);
                }
            }
        }
        return visibleItems;
    }

    public final void sendRequestElementProperties() {
        // Reads the id of the current text change from the editor state. The broadcast carries it
        // in a map stored in a bundle under the request payload key.
        String id = AppState.instance.serverModel.textChangeData.getId();
        Bundle bundle = new Bundle();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        HashMap<String, String> hashMap = new HashMap<>(0);
        if (!ServerCommandUri.isServerCommand(null)) {
            hashMap.put("id", JsonUtils.getString(jsonObject, "id"));
            bundle.putSerializable("com.fenlalio.android.requestElementPropertiesPayload", hashMap);
            Intent intent = new Intent("com.fenlalio.android.requestElementProperties");
            intent.putExtras(bundle);
            EventCenter.sendBroadcast(intent);
            return;
        }
        throw null;
    }
}
