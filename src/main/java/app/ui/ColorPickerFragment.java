/*
 * Builds one ColorSectionView per color style in the editor's server model and refreshes them when
 * the popover is done. Both the build and the refresh read AppState.instance.serverModel; a null
 * model yields an empty list, so no sections are built or refreshed. On done, each existing
 * section view is matched to the latest server section by its JSON "id" and rebound in place, so
 * views are not recreated.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.fenlalio.android.R;

import java.util.ArrayList;
import java.util.List;

import app.editor.EditorState;
import app.social.SerializedSocialItem;
import app.state.AppState;
import app.analytics.JsonUtils;

public class ColorPickerFragment
        extends Fragment
        implements PopoverDoneListener
{
    public View                rootView;
    public LinearLayout        sectionsList;

    @Override
    public final void onDone()
    {
        // Skips any child that is not a ColorSectionView, so other views in the list stay
        // untouched.
        for (int idx = 0; idx < sectionsList.getChildCount(); idx++)
        {
            View aView = sectionsList.getChildAt(idx);
            if (aView instanceof ColorSectionView)
            {
                ColorSectionView sectionView = (ColorSectionView)aView;
                String sectionId = JsonUtils.getString(((SerializedSocialItem) sectionView.getColorSectionModel()).response, "id");

                EditorState model = AppState.instance.serverModel;
                // The model is read again for each section view, so each rebind uses the current
                // server data.
                List<SerializedSocialItem> serverSections = model != null ? model.styleSettings.getColorStyles() : new ArrayList<>();
                for (SerializedSocialItem serverSection : serverSections)
                {
                    String updatedSectionId = JsonUtils.getString(serverSection.response, "id");
                    // A view is rebound once for every server section with the same id; with
                    // duplicate ids the last match wins.
                    if (updatedSectionId.equals(sectionId))
                    {
                        // bindModel refreshes an existing view, while onCreateView uses
                        // bindSection for the first bind.
                        sectionView.bindModel(serverSection);
                    }
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_color_picker, container, false);
        sectionsList = rootView.findViewById(R.id.color_sections_list_view);
        EditorState model = AppState.instance.serverModel;
        // With a null model nothing is added and the list stays empty.
        List<SerializedSocialItem> serverSections = model != null ? model.styleSettings.getColorStyles() : new ArrayList<>();
        for (SerializedSocialItem colorSection : serverSections)
        {
            ColorSectionView sectionView = new ColorSectionView(getContext());
            sectionView.bindSection(colorSection);
            sectionsList.addView(sectionView);
        }

        return rootView;
    }
}
