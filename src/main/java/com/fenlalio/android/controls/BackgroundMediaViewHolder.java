/*
 * Binds a background-media control into a RecyclerView cell: an accessibility label built from the
 * title, the caption, a color swatch from the config's color value, and the media thumbnail loaded
 * with Glide. Taps are routed through a BackgroundMediaClickListener, and setActive leaves the
 * cell unchanged.
 */
package com.fenlalio.android.controls;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import app.social.MediaAsset;
import app.state.AppState;
import app.util.StringUtils;
import app.template.BackgroundMediaControlModel;
import app.template.ChoiceItem;

import com.bumptech.glide.Glide;
import com.fenlalio.android.R;

import java.util.Locale;

public final class BackgroundMediaViewHolder extends RecyclerView.ViewHolder implements ControlBindable {
  public View controlView;

  public BackgroundMediaViewHolder(View view) {
    super(view);
    controlView = view;
  }

  @Override
  public final void bind(
      final ChoiceItem item,
      final DesignControlListener listener
  ) {
    // The item must be a BackgroundMediaControlModel, or this cast throws.
    BackgroundMediaControlModel model = (BackgroundMediaControlModel)item;
    String title = item.getTitle();

    StringBuilder builder = StringUtils.newBuilder("control_");
    String identifier = "";
    if (title != null) {
      identifier = StringUtils.trim(title).toString();
      identifier = identifier.toLowerCase(Locale.getDefault());
      identifier = StringUtils.replace(identifier, " ", "_");
    }
    // Example: the title "Photo Background" gives the description control_photo_background_button.
    controlView.setContentDescription(builder.append(identifier).append("_button").toString());

    TextView captionView =
        (TextView)controlView.findViewById(R.id.design_control_background_media_caption);
    captionView.setText(title);

    // The config must hold a color object with a value string; if either the color object or its
    // value is missing, this throws.
    JsonObject controlColor = model.config.getAsJsonObject("color");
    String colorValue = controlColor.get("value").getAsString();

    ColorView backgroundColorView =
        (ColorView)controlView.findViewById(R.id.design_control_background_media_colorview);
    backgroundColorView.setColor2(colorValue);

    MediaAsset media = model.getMedia();
    ImageView mediaImageView =
        (ImageView)controlView.findViewById(R.id.design_control_background_media_imageview);

    // Without media the image view is made INVISIBLE rather than GONE, so the cell keeps its
    // layout size.
    if (media == null) {
      mediaImageView.setVisibility(View.INVISIBLE);
    } else {
      mediaImageView.setVisibility(View.VISIBLE);
      String remoteUrl = media.thumbnailUrl;
      // A null or empty thumbnail URL skips loading and clears any previous image.
      if (remoteUrl != null && !remoteUrl.isEmpty()) {
        Glide.with(AppState.instance.appContext).load(remoteUrl).into(mediaImageView);
      } else {
        Glide.with(AppState.instance.appContext).clear(mediaImageView);
        mediaImageView.setVisibility(View.INVISIBLE);
      }
    }

    // A new listener on each bind keeps a recycled cell from acting on an old model.
    controlView.setOnClickListener(new BackgroundMediaClickListener(listener, model));
  }

  @Override
  public final void setActive(boolean isActive, ChoiceItem item) {
  }
}
