/*
 * On click, broadcasts a hide-keyboard event and then removes the preview's image from the
 * selected media tray.
 */
package com.fenlalio.android.controls;

import android.view.View;

import app.events.EventCenter;
import app.ui2.SelectedMediaTrayPreviewListener;

public final class MediaPickerHideKeyboardListener implements View.OnClickListener {
  public final MediaPickerPreview owner;

  public MediaPickerHideKeyboardListener(MediaPickerPreview preview) {
    this.owner = preview;
  }

  @Override
  public final void onClick(View view) {
    MediaPickerPreview.MediaRemovedListener mediaRemovedListener = this.owner.mediaRemovedListener;
    // Nothing happens without a removal listener. A listener that is set must be a
    // SelectedMediaTrayPreviewListener, or the cast fails.
    if (mediaRemovedListener != null) {
      String imageUri = this.owner.imageUri;
      SelectedMediaTrayPreviewListener trayListener = (SelectedMediaTrayPreviewListener) mediaRemovedListener;
      EventCenter.broadcast("stockMediaHideKeyboardAction");
      trayListener.tray.removePhoto(imageUri);
    }
  }
}
