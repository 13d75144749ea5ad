/*
 * Opens the gradient color picker for one color section by sending the section's model in a
 * broadcast.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.Serializable;

import app.events.EventCenter;

public final class OpenColorPickerListener implements View.OnClickListener
{
    public final ColorSectionView sectionView;

    public OpenColorPickerListener(ColorSectionView sectionView)
    {
        super();
        this.sectionView = sectionView;
    }

    @Override
    public final void onClick(View v)
    {
        Bundle settings = new Bundle();
        // The cast needs colorSectionModel to be Serializable, or this click throws
        // ClassCastException.
        settings.putSerializable("colorSectionModel", (Serializable) sectionView.colorSectionModel);

        Intent launchProfile = new Intent("com.fenlalio.android.openGradientColorPicker");
        launchProfile.putExtras(settings);

        // Sent through EventCenter instead of started as an activity, so whichever receiver
        // handles this action opens the picker.
        EventCenter.sendBroadcast(launchProfile);
    }
}
