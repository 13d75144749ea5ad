/*
 * Privacy choice dialog with an extra text field, built on ChoicesDialog: onCreateDialog inflates
 * the layout, binds the radio group, text field and choice strings, wires the three buttons and
 * wraps the view in an AlertDialog whose back key goes to ActivityBackKeyListener. The confirm
 * button stores the trimmed input before notifying the listener, so the listener can read it
 * through inputText or getTitle.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.fenlalio.android.R;

/**
 * This is a YouTube version of our privacy settings choice dialog.
 */

public class YoutubeSettingsDialog extends ChoicesDialog
    {
    public String inputText;
    public EditText textInputField;

    @Override
    public final View createContentView()
        {
        final LayoutInflater factory = getActivity().getLayoutInflater();
        // With a null parent, root layout params in the XML are not applied; the AlertDialog
        // supplies its own container through setView.
        @SuppressLint("InflateParams") final View view = factory.inflate(R.layout.youtube_settings_dialog, null);

        return view;
        }

    @Override
    public final CharSequence getTitle()
        {
        return inputText;
        }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
        {
        final View view = createContentView();

        // Locate the wrapper layout for the choices.
        this.choiceGroup = (RadioGroup) view.findViewById(R.id.privacy_choices);
        this.textInputField = (EditText) view.findViewById(R.id.text_input);

        // Load the privacy choices.
        this.choices = getResources().getStringArray(R.array.youtube_privacy_choices);

        setupConfirmButton(view);
        setupDeclineButton(view);
        setupCloseButton(view);

        // Assemble the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.setOnKeyListener(new ActivityBackKeyListener(this));

        return builder.create();
        }

    @Override
    public final void setupConfirmButton(View view)
        {
        final Button confirm = view.findViewById(R.id.confirmation_button);
        confirm.setText(confirmText);
        confirm.setOnClickListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View ignore)
                {
                // Stored before onConfirm so the listener sees the trimmed text; until the first
                // confirm, inputText, and so getTitle, stays null.
                inputText = textInputField.getText().toString().trim();

                if (listener != null)
                    {
                    listener.onConfirm();
                    }

                dismiss();
                }
            });
        }
    }
