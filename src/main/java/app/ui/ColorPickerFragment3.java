/*
 * Runs a color picker screen made of a picker view, a six-digit hex field and five swatches of
 * recent and brand colors. The picker view, the hex field and a swatch click all feed the same
 * path. Each sets the picker and hex text, then calls publishColor, which hands the fragment's
 * listener a "#rrggbb" string. ignoreHexChange is the shared flag that stops programmatic hex
 * edits from re-entering HexTextWatcher. The Done button records the color among recent colors,
 * closes the screen and hides the keyboard. onStart fills the swatches each time the screen
 * starts.
 */
package app.ui;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.fenlalio.android.R;
import com.fenlalio.android.controls.ColorView;
import com.fenlalio.android.controls.TouchHandlerFrame;

import app.analytics.ColorUtils;
import app.analytics.SharedPrefs;
import app.designs.SessionManager;
import app.engagement.BusinessProfile;
import app.state.AppState;

import java.util.ArrayList;
import java.util.Iterator;

public class ColorPickerFragment3 extends Fragment {

    public static final int DEFAULT_ARG = 0;
    public EditorCallback listener;
    public EditText hexField;
    /**
     * True only inside setHexText, so HexTextWatcher can tell its own edits from the user's
     * typing.
     */
    public boolean ignoreHexChange = false;
    public ArrayList swatches;
    public ColorPickerView colorPicker;
    public Button doneButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_colorpicker, container, false);

        // Needs an arguments bundle; a missing "color" key gives 0, which the picker shows as hex
        // "000000".
        int color = getArguments().getInt("color");
        colorPicker = root.findViewById(R.id.colorpicker_view);
        colorPicker.setColor(color);
        
        colorPicker.setOnColorChangedListener(new ColorChangeListener(this));
        TouchHandlerFrame touchFrame = root.findViewById(R.id.colorpicker_frame);
        touchFrame.setTouchListener(new TouchDismissListener(this));

        doneButton = root.findViewById(R.id.colorpicker_donebutton);
        doneButton.setBackgroundTintList(null);
        doneButton.setBackground(getContext().getDrawable(R.drawable.ripl_cobalt_button_with_downstate));

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int chosenColor = colorPicker.getColor();
                // Drops the alpha byte and pads to six lowercase digits, e.g. 0xFF00A0FF becomes
                // "#00a0ff".
                String hexString = "#" + String.format("%06x", chosenColor & 0x00ffffff);

                ArrayList recentColors = SharedPrefs.getRecentColors();
                boolean foundMatch = false;
                for (Iterator iter = recentColors.iterator(); iter.hasNext(); ) {
                    String recentColor = (String) iter.next();
                    // The match is case-insensitive, so a stored "#00A0FF" counts as the same
                    // color and the list is left unchanged.
                    if (hexString.equalsIgnoreCase(recentColor)) {
                        foundMatch = true;
                        break;
                    }
                }
                if (!foundMatch) {
                    // A new color goes to the front, and only the first five entries are written
                    // back under keys suffixed 0 to 4. For example, stored a,b,c,d,e plus new x
                    // writes x,a,b,c,d.
                    recentColors.add(0, hexString);
                    for (int i = 0; i < 5 && i < recentColors.size(); i++) {
                        SharedPrefs.putString2("mostRecentlyUsedColors" + i, (String) recentColors.get(i));
                    }
                }

                // Closes the screen first, then hides the keyboard using the picker's window
                // token, and only then tells the listener through onShown.
                ColorPickerFragment3.this.getActivity().getSupportFragmentManager().popBackStack();
                ((InputMethodManager) AppState.instance.appContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(ColorPickerFragment3.this.colorPicker.getWindowToken(), 0);
                if (ColorPickerFragment3.this.listener != null) {
                    ColorPickerFragment3.this.listener.onShown();
                }
            }
        });

        // Taking focus lets key events such as Back reach DialogBackKeyListener.
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener(new DialogBackKeyListener(this));

        hexField = root.findViewById(R.id.colorpicker_hexvalue);
        // The watcher is attached before the first setHexText, which is why that call must raise
        // ignoreHexChange.
        hexField.addTextChangedListener(new HexTextWatcher(this));
        setHexText(color);

        swatches = new ArrayList(5);

        swatches.add((ColorView) root.findViewById(R.id.colorview_1));
        swatches.add((ColorView) root.findViewById(R.id.colorview_2));
        swatches.add((ColorView) root.findViewById(R.id.colorview_3));
        swatches.add((ColorView) root.findViewById(R.id.colorview_4));
        swatches.add((ColorView) root.findViewById(R.id.colorview_5));
        
        SwatchClickListener swatchClickListener = new SwatchClickListener(this);
        Iterator iter = swatches.iterator();
        while (iter.hasNext()) {
            ColorView swatch = (ColorView) iter.next();
            // Every swatch starts hidden; onStart reveals one per available color.
            swatch.setVisibility(View.INVISIBLE);
            swatch.setOnClickListener(swatchClickListener);
        }
        return root;
    }

    @Override
    public final void onDestroy() {
        // Sends a local broadcast so other parts of the app learn that the control's color choice
        // may have changed.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.fenlalio.android.controlChoiceChanged"));
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        ArrayList recentColors = SharedPrefs.getRecentColors();
        if (SessionManager.getInstance().hasCurrentBusiness()) {
            BusinessProfile profile = SessionManager.getInstance().findCurrentBusinessProfile();
            // Trims recent colors from the end so that recent plus brand colors total at most
            // five. For example, five recent colors with both brand colors set are cut to three,
            // then the two brand colors are appended.
            while (recentColors.size() + (!profile.hasPrimaryColor() ? 0 : 1) + (!profile.hasSecondaryColor() ? 0 : 1) > 5) {
                recentColors.remove(recentColors.size() - 1);
            }
            if (profile.hasPrimaryColor()) {
                recentColors.add(profile.primaryColor);
            }
            if (profile.hasSecondaryColor()) {
                recentColors.add(profile.secondaryColor);
            }
        }
        // Right-aligns the colors in the five swatches: three colors fill swatches 2 to 4 and
        // leave 0 and 1 hidden.
        int i = 0 + (5 - recentColors.size());
        for (Iterator iter = recentColors.iterator(); iter.hasNext(); ) {
            String colorString = (String) iter.next();
            ((ColorView) this.swatches.get(i)).setColor2(colorString);
            ((ColorView) this.swatches.get(i)).setVisibility(View.VISIBLE);
            i++;
        }
    }


    /**
     * Writes the color without '#' and without alpha, raising ignoreHexChange only for the
     * duration of the write.
     */
    public final void setHexText(int color) {
        ignoreHexChange = true;
        hexField.setText(String.format("%06x", (color & 0x00ffffff)));
        ignoreHexChange = false;
    }

    /**
     * Static, so it can be called from the listener classes; it does nothing when no listener is
     * set.
     */
    public static void publishColor(ColorPickerFragment3 fragment, int color) {
        String colorString = ColorUtils.withHashPrefix(String.format("%06x", (color & 0x00ffffff)));
        if (fragment.listener != null) {
            fragment.listener.onAction(colorString);
        }
    }
}
