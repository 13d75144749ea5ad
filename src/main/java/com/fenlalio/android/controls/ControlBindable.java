/*
 * Contract for design control cells: bind attaches data and a listener, and setActive enables or
 * dims the cell.
 */
package com.fenlalio.android.controls;

import app.template.ChoiceItem;

public interface ControlBindable {
  void setActive(boolean value, ChoiceItem controlItem);
  void bind(ChoiceItem controlItem, DesignControlListener listener);
}
