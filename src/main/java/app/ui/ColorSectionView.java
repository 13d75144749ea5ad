/*
 * Shows a color chooser row for one ColorSection: a title, a swatch with the current color, and a
 * horizontal strip of swatch groups (brand, recent, suggested) followed by a button that opens a
 * custom picker. bindSection fills the strip once. bindModel and updateSelection refresh the
 * title, the current swatch and the checkmarks from the model. The view is set as the delegate of
 * each group, so taps come back through onAction. onAction writes the value to the model, redraws,
 * then publishes.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.ColorSuggestionsView;
import com.fenlalio.android.controls.ColorView;
import com.fenlalio.android.controls.GradientColorPickerButton;
import com.fenlalio.android.controls.OpenSansTextView;
import com.fenlalio.android.controls.VerticalDividerView;

import app.analytics.SharedPrefs;
import app.designs.SessionManager;
import app.engagement.BusinessProfile;
import app.ripl.helpers.AppHelpers;
import app.template.ColorSection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ColorSectionView extends FrameLayout implements EditorCallback {
    public GradientColorPickerButton customColorButton;
    public ColorSection colorSectionModel;
    public OpenSansTextView titleView;
    public final ColorView currentColorSwatch;

    public LinearLayout sectionsScroll;

    public ColorSectionView(Context context) {
        // The layout is inflated with this frame as its parent, so the lookups below find its
        // children.
        super(context, null, 0);
        View.inflate(context, R.layout.view_color_section, this);
        titleView = findViewById(R.id.color_section_title);
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        currentColorSwatch = findViewById(R.id.current_color_swatch);
        sectionsScroll = findViewById(R.id.color_section_horizontal_scroll);
    }

    /**
     * Returns the profile's primary color, then its secondary color, each only if set. With no
     * profile the list is empty, and addColorSection then adds no brand group.
     */
    private List<String> getBrandColors() {
        // BUSINESS PROFILE
        BusinessProfile profile = SessionManager.getInstance().findCurrentBusinessProfile();
        // BRAND COLORS
        ArrayList<String> brandColors = new ArrayList<String>();
        if (profile != null && profile.hasPrimaryColor()) {
            brandColors.add(profile.primaryColor);
        }
        if (profile != null && profile.hasSecondaryColor()) {
            brandColors.add(profile.secondaryColor);
        }
        return brandColors;
    }

    /**
     * A fixed list of 16 hex strings for the suggested group. Arrays.asList gives a fixed-size
     * list, so callers cannot add to it or remove from it.
     */
    private List<String> getSuggestedColors() {
        return Arrays.asList(new String[]{"#1C1C1C", "#FFFFFF", "#41B8FD",
                "#82D85F", "#FFDD65", "#FF9864", "#F96464", "#DF64F4",
                "#727272", "#999999", "#105B84",
                "#477C25", "#CEA224", "#D15924", "#B72929", "#861DA0"});
    }

    /**
     * Order matters: the value is stored, the view is rebound so the current swatch and checkmarks
     * change, and only then is the model published.
     */
    @Override
    public void onAction(String newValue) {
        colorSectionModel.setValue(newValue);
        bindModel(colorSectionModel);
        colorSectionModel.publish();
    }

    public void addColorSection(String title, List<String> colorSwatches) {
        // An empty list adds nothing, not even a divider, so users with no brand or recent colors
        // see no empty group.
        if (colorSwatches.isEmpty()) return;
        // SWATCHES VIEW
        ColorSuggestionsView colorSuggestionsView = new ColorSuggestionsView(getContext());
        // SETUP
        colorSuggestionsView.setTitle(title);
        colorSuggestionsView.setColors(colorSwatches);
        colorSuggestionsView.setColorPickerDelegate(ColorSectionView.this);
        // IF ONLY A SINGLE SWATCH, ADD A LITTLE SPACE
        sectionsScroll.addView(colorSuggestionsView);
        // The cast assumes the strip gives margin params to its children. The 12 is in raw pixels,
        // unlike the dp-converted button size below.
        if (colorSwatches.size() == 1) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) colorSuggestionsView.getLayoutParams();
            params.rightMargin = 12;
        }
        // DIVIDER
        VerticalDividerView divider = new VerticalDividerView(getContext());
        sectionsScroll.addView(divider);
        divider.setHeight(40);
        divider.setRightMargin(12);
    }

    /**
     * Meant to be called once per view, because each call appends more groups and another button
     * without clearing the strip. The strip ends up as brand group plus divider (if any), recent
     * group plus divider (if any), suggested group, then the custom button. bindModel runs while
     * the strip is still empty, so the updateSelection call at the end sets the checkmarks.
     */
    public void bindSection(ColorSection sectionModel) {
        bindModel(sectionModel);
        // BRAND COLORS
        addColorSection(getContext().getString(R.string.brand_colors_section_title), getBrandColors());
        // RECENT COLORS
        addColorSection(getContext().getString(R.string.recent_colors_section_title), SharedPrefs.getRecentColors());
        // SUGGESTED COLORS
        ColorSuggestionsView suggestedColors = new ColorSuggestionsView(getContext());
        suggestedColors.setTitle(getContext().getString(R.string.suggested_colors_title));
        suggestedColors.setColors(getSuggestedColors());
        suggestedColors.setColorPickerDelegate(ColorSectionView.this);
        sectionsScroll.addView(suggestedColors);
        // CUSTOM COLORS BUTTON
        customColorButton = new GradientColorPickerButton(getContext());
        // Taps open the custom picker through OpenColorPickerListener, which is handed this view.
        customColorButton.setOnClickListener(new OpenColorPickerListener(this));
        // WRAPPER TO TAKE AVAILABLE HEIGHT
        LinearLayout customColorButtonWrapper = new LinearLayout(getContext());
        customColorButtonWrapper.addView(customColorButton);
        // ADD
        sectionsScroll.addView(customColorButtonWrapper);

        // SIZING
        ViewGroup.LayoutParams buttonParams = customColorButton.getLayoutParams();
        // 40 dp converted to pixels, used for both width and height to make a square.
        buttonParams.height = buttonParams.width = (int) AppHelpers.dpToPx(40);
        customColorButtonWrapper.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        customColorButtonWrapper.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        customColorButtonWrapper.setGravity(Gravity.BOTTOM);

        // CHECKMARK FOR APPROPRIATE SWATCH
        updateSelection();
    }

    /**
     * Goes through every swatch group in the strip. A swatch is marked only when the section is
     * hex, is enabled and the swatch color matches the value ignoring case, so "#ffffff" matches
     * "#FFFFFF". A disabled section clears every mark. A non-hex section leaves the marks as they
     * were.
     */
    public void updateSelection() {
        int childCount = sectionsScroll.getChildCount();
        // ITERATE VISIBLE COLOR SWATCHES
        for (int i = 0; i < childCount; i++) {
            View childAt = sectionsScroll.getChildAt(i);
            if (childAt instanceof ColorSuggestionsView) {
                ColorSuggestionsView suggestionsView = (ColorSuggestionsView) childAt;
                ColorSection section = this.colorSectionModel;
                if (section.isHex()) {
                    String colorValue = section.getColorValue();
                    boolean colorSelected = section.isEnabled();
                    for (int j = 0; j < suggestionsView.swatchesContainer.getChildCount(); j++) {
                        View swatch = suggestionsView.swatchesContainer.getChildAt(j);
                        if (swatch instanceof ColorView) {
                            ColorView colorView = (ColorView) swatch;
                            if (colorSelected) {
                                colorView.setSelected(colorView.color.equalsIgnoreCase(colorValue));
                            } else {
                                colorView.setSelected(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the bound model. The current swatch changes only for hex values, so a non-hex value
     * leaves the previous color showing.
     */
    public void bindModel(ColorSection colorSectionModel) {
        this.colorSectionModel = colorSectionModel;
        // TITLE
        String sectionName = colorSectionModel.getSectionName();
        titleView.setText(sectionName);
        // DECODE COLOR VALUE
        if (this.colorSectionModel.isHex()) {
            String colorValue = this.colorSectionModel.getColorValue();
            // CURRENT COLOR SWATCH
            currentColorSwatch.setColor2(colorValue);
        }
        // SELECTION
        updateSelection();
    }

    public ColorSection getColorSectionModel() {
        return this.colorSectionModel;
    }

    @Override
    public void onShown() {

    }

    @Override
    public void onHidden() {

    }
}
