/*
 * Saves the switch state to the app's private shared preferences under showViaRiplText every time
 * it changes.
 */
package app.listeners;

import android.content.Context;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import app.state.AppState;

public final class ShowViaAppTextCheckedListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The state is read from the button cast to SwitchCompat, not from isChecked, and apply
        // writes it to disk in the background.
        AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).edit().putBoolean("showViaRiplText", ((SwitchCompat) button).isChecked()).apply();
    }
}
