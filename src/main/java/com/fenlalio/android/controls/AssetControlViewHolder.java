/*
 * Binds a choice-list control into a RecyclerView cell. It builds an accessibility label from the
 * title, then shows the selected choice's thumbnail, or else a generic thumbnail, and falls back
 * to a text font preview when neither exists. Taps go through an AssetClickListener to the design
 * listener. setActive dims and disables the cell unless it is active, or the item supports static
 * output and is not music.
 */
package com.fenlalio.android.controls;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.JsonUtils;
import app.designs.CatalogFont;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.state.AppState;
import app.util.StringUtils;
import app.template.ChoiceItem;
import app.template.ChoiceListModel;
import app.template.MusicTemplate;
import app.media.MediaUtils;

import com.bumptech.glide.Glide;
import com.fenlalio.android.R;

import java.util.List;
import java.util.Locale;

public final class AssetControlViewHolder extends RecyclerView.ViewHolder implements ControlBindable {
  public View controlView;

  public AssetControlViewHolder(View view) {
    super(view);
    controlView = view;
  }

  @Override
  public final void bind(
      final ChoiceItem item,
      DesignControlListener listener
  ) {
    // The item must be a ChoiceListModel; any other type throws here.
    ChoiceListModel model = (ChoiceListModel)item;
    String title = item.getTitle();

    StringBuilder builder = StringUtils.newBuilder("control_");
    String lowerTitle = title.toLowerCase();
    String identifier = "";
    if (lowerTitle != null) {
      identifier = StringUtils.trim(lowerTitle).toString();
      identifier = identifier.toLowerCase(Locale.getDefault());
      identifier = StringUtils.replace(identifier, " ", "_");
    }
    // Example: a title "Bold Font" becomes "bold font", then "bold_font", giving the description
    // control_bold_font_button.
    controlView.setContentDescription(builder.append(identifier).append("_button").toString());

    ImageView thumbnail = (ImageView)controlView.findViewById(R.id.design_control_asset_imageview);
    TextView fontPreview =
        (TextView)controlView.findViewById(R.id.design_control_asset_fontpreview);
    TextView caption = (TextView)controlView.findViewById(R.id.design_control_asset_caption);

    caption.setText(title);

    // selectedIndex must be a valid index into the choices list, because choices.get(i) below is
    // not bounds-checked.
    int i = model.selectedIndex;

    // Try the current choice.
    Uri uri = model.getThumbnailUri(i);

    JsonObject obj = model.config.getAsJsonObject();
    Uri generic = null;
    // An optional genericThumbnail path in the config is resolved against the model's
    // thumbnailUri, and it is used only when the selected choice has no thumbnail of its own.
    JsonElement genericThumbnail = obj.get("genericThumbnail");
    if (genericThumbnail != null) {
      String genericThumbnailString = genericThumbnail.getAsString();
      if (JsonUtils.isMeaningful(genericThumbnailString)) {
        generic = Uri.withAppendedPath(model.thumbnailUri, genericThumbnailString);
      }
    }

    List<JsonElement> choices = model.getChoices();
    JsonObject choice = choices.get(i).getAsJsonObject();

    JsonElement displayFontElement = choice.get("display_font");

    if (uri != null) {
      loadImage(thumbnail, uri);
    } else if (generic != null) {
      loadImage(thumbnail, generic);
    }

    // With no image, the thumbnail is hidden and the text preview is shown in the choice's
    // display_font, looked up in the group model's fonts. An unknown font name leaves the
    // preview's current typeface in place.
    if (uri == null && generic == null) {
      thumbnail.setVisibility(View.GONE);
      fontPreview.setVisibility(View.VISIBLE);

      if (displayFontElement != null) {
        String type = displayFontElement.getAsString();
        CatalogFont font = (CatalogFont)AppState.instance.getGroupModel().getFonts()
            .get(type);
        if (font != null) {
          fontPreview.setTypeface(font.typeface);
        } else {
          displayFontElement.getAsString();
        }
      }
    } else {
      thumbnail.setVisibility(View.VISIBLE);
      fontPreview.setVisibility(View.GONE);
    }

    // A new listener is set on every bind, so a recycled cell never keeps the previous item's
    // model.
    controlView.setOnClickListener(new AssetClickListener(listener, model, item));
  }

  @Override
  public final void setActive(boolean b, ChoiceItem item) {
    // Example: an inactive, static-output-capable, non-music item stays at full alpha and enabled,
    // while an inactive music template is dimmed to 0.3 and disabled.
    if (b || (item.isStaticOutputSupported() && !(item instanceof MusicTemplate))) {
      controlView.setAlpha(1f);
      controlView.setEnabled(true);
    } else {
      controlView.setAlpha(0.3f);
      controlView.setEnabled(false);
    }
  }

  /**
   * URIs that MediaUtils.isRemoteUri reports as remote are loaded through Glide. Other URIs are set
   * directly on the ImageView.
   */
  public static void loadImage(ImageView thumbnail, Uri uri) {
    if (MediaUtils.isRemoteUri(uri)) {
      Glide.with(AppState.instance.appContext)
          .load(uri)
          .into(thumbnail);
    } else {
      thumbnail.setImageURI(uri);
    }
  }
}
