/*
 * Two-button dialog that shows a single-choice radio list built from the choices array, with the
 * first choice selected at start. choices must be set before onCreateDialog, which creates
 * choiceGroup that getSelectedIndex later reads.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.res.ResourcesCompat;

import com.fenlalio.android.R;

import app.state.AppState;

public class ChoicesDialog extends TwoButtonDialog {
    public String[] choices;
    public RadioGroup choiceGroup;

    public ChoicesDialog() {
    }

    @Override
    public View createContentView() {
        return getActivity().getLayoutInflater().inflate(R.layout.dialog_two_button_with_choices_alert, null);
    }

    /**
     * Finds the checked button's position among the group's children by comparing ids. It returns
     * -1 when nothing is checked, because the checked id is then -1 and no child matches.
     */
    public final int getSelectedIndex() {
        for (int i = 0; i < this.choiceGroup.getChildCount(); i++) {
            if (this.choiceGroup.getChildAt(i).getId() == this.choiceGroup.getCheckedRadioButtonId()) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = createContentView();
        setupTitle(view);
        this.choiceGroup = (RadioGroup) view.findViewById(R.id.choices_group);
        // A null choices array fails here; an empty one leaves no button checked.
        for (String choice : this.choices) {
            AppCompatRadioButton radioButton = new AppCompatRadioButton(view.getContext());
            radioButton.setLayoutParams(new RadioGroup.LayoutParams(-1, -1));
            radioButton.setText(choice);
            radioButton.setTextColor(AppState.instance.appContext.getResources().getColor(R.color.riplCharcoal, null));
            radioButton.setTypeface(ResourcesCompat.getFont(view.getContext(), R.font.opensans_regular));
            radioButton.setPadding(20, 0, 0, 0);
            // The button is added before check() because RadioGroup gives a generated id to any
            // child added without one.
            this.choiceGroup.addView(radioButton);
            // Compares by text, so if a later choice equals the first one, that later button is
            // checked. Since radio buttons exclude each other, it ends up the only one checked.
            if (choice.equals(this.choices[0])) {
                this.choiceGroup.check(radioButton.getId());
            }
        }
        setupConfirmButton(view);
        setupDeclineButton(view);
        setupCloseButton(view);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.setOnKeyListener(new ActivityBackKeyListener(this));
        return builder.create();
    }
}
