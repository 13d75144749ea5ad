/*
 * Aspect-ratio picker: the square, portrait and landscape buttons share one MultiClickListener,
 * and the done button pops the back stack through BackClickListener. updateSelection marks the
 * button that matches the server model's aspect ratio.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.fenlalio.android.R;

import app.callbacks2.MultiClickListener;
import app.editor.EditorState;
import app.state.AppState;

public class SizePickerFragment extends Fragment {
    public View squareButton;
    public View landscapeButton;
    public View portraitButton;

    public static final int UNSET_ID = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sizepicker, container, false);

        Button done = view.findViewById(R.id.size_picker_done_button);
        done.setOnClickListener(new BackClickListener(this));

        // One listener instance serves all three aspect buttons.
        MultiClickListener onClick = new MultiClickListener(this, 1);
        squareButton = view.findViewById(R.id.square_aspect_button);
        squareButton.setOnClickListener(onClick);
        portraitButton = view.findViewById(R.id.portrait_aspect_button);
        portraitButton.setOnClickListener(onClick);
        landscapeButton = view.findViewById(R.id.landscape_aspect_button);
        landscapeButton.setOnClickListener(onClick);

        // Runs only after all three button fields are assigned, because updateSelection touches
        // each of them.
        updateSelection();

        return view;
    }

    public final void updateSelection() {
        EditorState model = AppState.instance.serverModel;
        // With no server model, the buttons keep whatever selection they already have.
        if (model == null) {
            return;
        }
        String ratio = model.aspectRatio;

        // Ratios compare ignoring case: "square" selects square, "9:16" portrait and "16:9"
        // landscape, with the other two cleared. Any other value leaves the selection unchanged.
        if (ratio.equalsIgnoreCase("square")) {
            squareButton.setSelected(true);
            portraitButton.setSelected(false);
            landscapeButton.setSelected(false);
        } else if (ratio.equalsIgnoreCase("9:16")) {
            squareButton.setSelected(false);
            portraitButton.setSelected(true);
            landscapeButton.setSelected(false);
        } else if (ratio.equalsIgnoreCase("16:9")) {
            portraitButton.setSelected(false);
            squareButton.setSelected(false);
            landscapeButton.setSelected(true);
        }
    }
}
