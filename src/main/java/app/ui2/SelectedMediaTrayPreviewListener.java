/*
 * Holds the selected-media tray that this MediaPickerPreview media-removed listener works with;
 * the tray is fixed at construction.
 */
package app.ui2;

import com.fenlalio.android.controls.MediaPickerPreview;
import com.fenlalio.android.views.MediaPickerSelectedMediaTray;

public final class SelectedMediaTrayPreviewListener implements MediaPickerPreview.MediaRemovedListener {
    public final MediaPickerSelectedMediaTray tray;

    public SelectedMediaTrayPreviewListener(MediaPickerSelectedMediaTray tray) {
        this.tray = tray;
    }
}
