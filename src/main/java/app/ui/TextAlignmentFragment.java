/*
 * Builds the text alignment choices from the editor's server model into a container: one section
 * view per alignment style, each filled with option views from that style's "options" JSON array.
 * An option is shown as selected when its "id" equals the section's "selected" value. Its
 * thumbnail loads from the local catalog folder, and a tap applies the option through
 * ApplyElementPropertiesClickListener. onDone rebuilds every view so the selection matches the
 * model after the popover.
 */
package app.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.fenlalio.android.R;

import java.util.ArrayList;
import java.util.List;

import app.analytics.FileUtils;
import app.analytics.JsonUtils;
import app.designs.SessionManager;
import app.editor.EditorState;
import app.social.SerializedNetworkResponse;
import app.social.SerializedNetworkResponseB;
import app.state.AppState;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class TextAlignmentFragment
        extends Fragment
        implements PopoverDoneListener
{
    public View             rootView;
    public FrameLayout      sectionsContainer;

    @Override
    public final void onDone()
    {
        // Null before onCreateView, so an early onDone does nothing. Views are removed before
        // rebuilding, or each call would add a second copy of every section.
        if (sectionsContainer != null)
        {
            sectionsContainer.removeAllViews();
            populateSections();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_text_alignment, container, false);
        sectionsContainer = rootView.findViewById(R.id.text_alignment_sections_container);
        populateSections();
        return rootView;
    }

    public final void populateSections()
    {
        EditorState model = AppState.instance.serverModel;
        // With no server model nothing is added, so the container stays empty.
        if (model != null)
        {
            List<SerializedNetworkResponse> sections = model.styleSettings.getAlignmentStyles();

            for (SerializedNetworkResponse alignmentSection : sections)
            {
                TextAlignmentSectionView alignmentSectionView = new TextAlignmentSectionView(getContext());

                List<SerializedNetworkResponseB> alignmentOptions = new ArrayList<>();
                for (JsonElement optionElement : JsonUtils.optArray(alignmentSection.response, "options"))
                {
                    // Gson's getAsJsonObject throws IllegalStateException if an option element is
                    // not a JSON object.
                    JsonObject optionObject = optionElement.getAsJsonObject();
                    alignmentOptions.add(new SerializedNetworkResponseB(optionObject));
                }
                String selectedAlignment = JsonUtils.getString(alignmentSection.response, "selected");
                for (SerializedNetworkResponseB alignmentOption : alignmentOptions)
                {
                    TextAlignmentOptionView textAlignmentOptionView = new TextAlignmentOptionView(alignmentSectionView.getContext());
                    // A case-sensitive match against the section's "selected" id; if no option
                    // matches, none is selected.
                    boolean isSelected = JsonUtils.getString(alignmentOption.response, "id").equals(selectedAlignment);
                    // Each option view keeps both its parent section and its own option, for the
                    // click listener to use.
                    textAlignmentOptionView.alignmentOption = alignmentSection;
                    textAlignmentOptionView.alignmentItem = alignmentOption;

                    // Thumbnails are resolved relative to the current catalog folder
                    String thumbnailPath = JsonUtils.getString(alignmentOption.response, "thumbnailUrl").replace("../", "");
                    new FileUtils();
                    int catalogId = SessionManager.getInstance().getCatalogVersion();
                    // Every "../" in the thumbnail path is removed, not just a leading one. With
                    // catalog version 7, "../img/left.png" becomes the files directory path, then
                    // "catalog/7/img/left.png".
                    String thumbnailUrl = Uri.parse(Uri.parse(FileUtils.getFilesDirPath(AppState.instance.appContext) + "catalog/" + catalogId).getPath() + "/" + thumbnailPath).toString();
                    // Glide loads the image asynchronously, so the view is added before its
                    // thumbnail appears.
                    Glide.with(AppState.instance.appContext).load(thumbnailUrl).into(textAlignmentOptionView.imageButton);

                    textAlignmentOptionView.label.setText(JsonUtils.getString(alignmentOption.response, "displayName"));
                    textAlignmentOptionView.setSelected(isSelected);
                    textAlignmentOptionView.imageButton.setOnClickListener(new ApplyElementPropertiesClickListener(textAlignmentOptionView));
                    alignmentSectionView.optionsContainer.addView(textAlignmentOptionView);
                }

                // The section is added only after all its options, so each section joins the
                // container already complete.
                sectionsContainer.addView(alignmentSectionView);
            }
        }
    }
}
