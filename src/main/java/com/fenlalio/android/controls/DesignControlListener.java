/*
 * Callbacks from design control cells. Four of them carry the chosen model, index or font; the
 * text, size and brand callbacks carry nothing.
 */
package com.fenlalio.android.controls;

import app.social.SerializableUrl;
import app.template.BackgroundMediaControlModel;
import app.template.ChoiceListModel;
import app.template.SolidColorModel;

public interface DesignControlListener {
  void onMediaSelected(ChoiceListModel model);
  void onColorSelected(int index, SolidColorModel model);
  void onBackgroundSelected(BackgroundMediaControlModel model);
  void onFontSelected(SerializableUrl serializableUrl);

  void onTextSelected();
  void onSizeSelected();
  void onBrandSelected();
}
