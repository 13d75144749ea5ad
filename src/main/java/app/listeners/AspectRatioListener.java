/*
 * Listens for aspect-ratio changes on an AspectRatioButton and keeps the input activity given at
 * construction.
 */
package app.listeners;

import com.fenlalio.android.activities.InputActivity;
import com.fenlalio.android.controls.AspectRatioButton;

public final class AspectRatioListener implements AspectRatioButton.OnAspectRatioChangedListener{

    public final InputActivity activity;

    public AspectRatioListener(InputActivity activity) {

        this.activity = activity;
    }
}
