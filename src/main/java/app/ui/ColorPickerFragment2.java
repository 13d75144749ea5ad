/*
 * Builds a color picker from a BackgroundMediaControlModel read out of the fragment arguments and
 * shows one ColorSectionView for the model's "color" configuration. onCreateView inflates the
 * layout, decodes the model and fills the list. onDone runs when the popover finishes; it clears
 * the list and rebuilds it from the same model, so the row shows whatever value the section now
 * holds.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.fenlalio.android.R;

import com.google.gson.JsonObject;

import app.template.BackgroundMediaControlModel;
import app.template.ColorSection;
import app.template.ColorSectionModel;

import java.util.ArrayList;

public class ColorPickerFragment2 extends Fragment implements PopoverDoneListener {
    public BackgroundMediaControlModel sectionModel;
    public LinearLayout sectionsList;
    public View rootView;

    @Override
    public void onDone() {
        // Clearing first stops addSections from stacking a second row under the old one.
        sectionsList.removeAllViews();
        // ADD SECTION
        addSections();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_color_picker, container, false);

        // The arguments must hold whatever fromBundle reads, because every later step uses this
        // model.
        sectionModel = BackgroundMediaControlModel.fromBundle(getArguments());
        sectionsList = rootView.findViewById(R.id.color_sections_list_view);

        addSections();
        return rootView;
    }

    public void addSections() {
        BackgroundMediaControlModel controlModel = this.sectionModel;
        // The model's config must contain a "color" object. The section also takes the model's
        // current media before it is bound.
        JsonObject configuration = controlModel.config.getAsJsonObject("color");
        ColorSectionModel colorSection = new ColorSectionModel(configuration);
        colorSection.mediaOption = controlModel.getMedia();
        ArrayList<ColorSection> sections = new ArrayList<ColorSection>();
        sections.add(colorSection);
        // The list always holds exactly one section, so each call adds exactly one row.
        for (ColorSection section : sections) {
            ColorSectionView colorSectionView = new ColorSectionView(getContext());
            colorSectionView.bindSection(section);
            sectionsList.addView(colorSectionView);
        }
    }
}
