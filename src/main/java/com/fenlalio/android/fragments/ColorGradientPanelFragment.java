/*
 * Hosts a color picker with a hex text field and two done controls, wiring each view to a listener
 * class that receives this fragment and reaches back through its public fields. setHexValue writes
 * the hex field with suppressTextChange raised for the duration of the write, marking that edit as
 * coming from code rather than typing. closeColorPicker hides the soft keyboard for the picker's
 * window and broadcasts a close event, leaving the actual closing to whoever listens for it.
 */
package com.fenlalio.android.fragments;

import app.events.EventCenter;

import app.analytics.ColorUtils;
import app.state.AppState;
import app.template.ColorSection;
import app.ui.ColorPanelClickListener;
import app.ui.ColorPanelFocusListener;
import app.ui.ColorPanelTapListener;
import app.ui.ColorPanelTouchListener;
import app.ui.ColorPickedListener;
import app.ui.HexColorTextWatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.fenlalio.android.R;
import com.fenlalio.android.controls.TouchHandlerFrame;

/**
 * The <code>ColorGradientPanelFragment</code> is a container for the Color Gradient Panel
 */
public class ColorGradientPanelFragment extends Fragment {

    public static final int DEFAULT_VALUE = 0;
    public ColorPickerView colorPicker;
    public ColorSection gradientHelper;
    public ColorUtils colorHelper;
    public EditText hexInput;
    /**
     * True only while setHexValue is inside its setText call.
     */
    public boolean suppressTextChange;
    public View wideDoneSection;
    public String currentHex;
    public View doneButton;
    public View rootView;

    public ColorGradientPanelFragment() {
    }

    /////////////////////////
    // Lifecycle
    /////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh helper each time the view is created.
        colorHelper = new ColorUtils();

        // Inflate the view
        rootView = inflater.inflate(R.layout.fragment_color_gradient, container, false);

        // Set up the color picker
        colorPicker = (ColorPickerView) rootView.findViewById(R.id.colorpicker_view);
        colorPicker.setOnColorChangedListener(new ColorPickedListener(this));

        TouchHandlerFrame frame = (TouchHandlerFrame) rootView.findViewById(R.id.color_gradient_frame);
        // Touches on the gradient frame go to a dedicated listener rather than the picker view
        // itself.
        frame.setTouchListener(new ColorPanelTouchListener(this));

        // Set up the hex entry text field

        hexInput = (EditText) rootView.findViewById(R.id.colorpicker_hexvalue);
        hexInput.setOnFocusChangeListener(new ColorPanelFocusListener(this));
        hexInput.addTextChangedListener(new HexColorTextWatcher(this));

        wideDoneSection = rootView.findViewById(R.id.wide_done_button_section);

        View wideDoneButton = rootView.findViewById(R.id.color_gradient_wide_done_button);
        // The wide done button and the small done button use different listener classes.
        wideDoneButton.setOnClickListener(new ColorPanelClickListener(this));

        // Set up the Done button
        doneButton = rootView.findViewById(R.id.colorhex_donebutton);
        doneButton.setOnClickListener(new ColorPanelTapListener(this));

        return rootView;
    }


    /////////////////////////
    // Internal
    /////////////////////////

    public static void closeColorPicker(ColorGradientPanelFragment controller) {
        // Uses the application context for the input method service; the picker's window token
        // identifies which window's keyboard to dismiss.
        Context context = AppState.instance.appContext;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(controller.colorPicker.getWindowToken(), 0);

        // The fragment does not remove itself; closing relies on a receiver of this broadcast.
        Intent closeIntent = new Intent("com.fenlalio.android.closeGradientColorPicker");
        EventCenter.sendBroadcast(closeIntent);
    }

    /**
     * Example: "#FF00AA" becomes "FF00AA"; "#AB#CD" becomes "ABCD" since every '#' is removed once
     * the value starts with one; "FF00AA" and null pass through unchanged.
     */
    public void setHexValue(String hexValue) {
        // Strip the '#' characters from the value
        String hex = hexValue != null && hexValue.startsWith("#") ? hexValue.replaceAll("#", "") : hexValue;

        // setText notifies text watchers synchronously, so the flag is true exactly while watchers
        // react to this write and false again for later typing.
        this.suppressTextChange = true;
        this.hexInput.setText(hex);
        this.suppressTextChange = false;
    }
}
