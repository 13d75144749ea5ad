package app.main.core.listeners;

import android.view.View;

import com.fenlalio.android.controls.PhotoPickerPreview;

/**
 * The preview's remove button: clears the preview's photo, which also hides the button.
 */
public final class PhotoRemoveClickListener implements View.OnClickListener {
    public final PhotoPickerPreview preview;

    public PhotoRemoveClickListener(PhotoPickerPreview preview) {
        this.preview = preview;
    }

    @Override
    public final void onClick(View view) {
        preview.setImageUri(null);
    }
}
