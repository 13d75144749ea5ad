/*
 * Cell for a generic design action button. bind sets its icon, caption, content description and
 * click listener, and setActive dims and disables it when needed.
 */
package com.fenlalio.android.controls;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.template.ChoiceItem;
import app.template.SerializableTemplate;

import com.fenlalio.android.R;

import java.util.Locale;

import kotlin.text.StringsKt;

/** ViewHolder for item views that provide a generic button editor action. */
public final class GenericControlViewHolder extends RecyclerView.ViewHolder implements ControlBindable {
  public final View itemView;
  public ImageView iconView;
  public OpenSansTextView captionView;

  public GenericControlViewHolder(View itemView) {
    super(itemView);
    this.itemView = itemView;
    iconView = itemView.findViewById(R.id.design_control_generic_imageview);
    captionView = itemView.findViewById(R.id.design_control_generic_caption);
  }

  @Override
  public final void setActive(boolean value, ChoiceItem controlItem) {
    // The cell is dimmed to 0.3 and disabled only when value is false and the control either lacks
    // static output support or has the id brand. For example, false with id brand gives a disabled
    // cell, while true always enables it.
    if (!value && (!controlItem.isStaticOutputSupported() || controlItem.getId().equals("brand"))) {
      itemView.setAlpha(0.3f);
      itemView.setEnabled(false);
    } else {
      itemView.setAlpha(1.0f);
      itemView.setEnabled(true);
    }
  }

  @Override
  public final void bind(ChoiceItem controlItem, DesignControlListener listener) {
    String controlItemTitle = controlItem.getTitle();

    // Example: the title " Text Size " becomes "control_text_size_button".
    String iconName = "control_" + StringsKt.trim((CharSequence) controlItemTitle.toLowerCase()).toString().toLowerCase(Locale.getDefault()).replace(" ", "_") + "_button";
    itemView.setContentDescription(iconName);

    // The adapter gives view type 3 only to SerializableTemplate elements, so this cast holds for
    // the cells it binds. The thumbnail field is read as a drawable resource id.
    SerializableTemplate serializableTemplate = (SerializableTemplate)controlItem;
    iconView.setImageResource(serializableTemplate.json.getAsJsonObject().get("thumbnail").getAsInt());
    captionView.setText(controlItemTitle);

    itemView.setOnClickListener(new DesignControlClickListener(listener, controlItem));
  }
}
