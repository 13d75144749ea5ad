/*
 * Binds a solid-color control into a RecyclerView cell, showing its color swatch and title and
 * routing taps through a ColorClickListener; setActive changes nothing.
 */
package com.fenlalio.android.controls;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.StringUtils;
import app.template.ChoiceItem;
import app.template.SolidColorModel;

import com.fenlalio.android.R;

import java.util.Locale;

public final class ColorViewHolder extends RecyclerView.ViewHolder implements ControlBindable {
  public View controlView;

  public ColorViewHolder(
      View view
  ) {
    super(view);
    controlView = view;
  }

  @Override
  public final void bind(
      final ChoiceItem item,
      final DesignControlListener listener
  ) {
    // The item must be a SolidColorModel, or this cast throws.
    SolidColorModel model = (SolidColorModel)item;
    String title = item.getTitle();

    StringBuilder builder = StringUtils.newBuilder("control_");
    String identifier = "";
    if (title != null) {
      identifier = StringUtils.trim(title).toString();
      identifier = identifier.toLowerCase(Locale.getDefault());
      identifier = StringUtils.replace(identifier, " ", "_");
    }
    // Example: the title "Brand Color" gives the description control_brand_color_button.
    controlView.setContentDescription(builder.append(identifier).append("_button").toString());

    ColorView colorView = (ColorView)controlView.findViewById(R.id.design_control_color_colorview);
    TextView captionView = (TextView)controlView.findViewById(R.id.design_control_color_caption);

    colorView.setColor2(model.colorValue);
    captionView.setText(title);

    // Replaced on every bind, so a recycled cell reports its current model rather than a previous
    // one.
    controlView.setOnClickListener(new ColorClickListener(model, listener));
  }

  @Override
  public final void setActive(boolean isActive, ChoiceItem item) {
  }
}
