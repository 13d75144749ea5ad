/*
 * Rebuilds a row of design control buttons from the template controls of the current mix's content
 * page. refreshControls clears the row, then inflates one view per control. Asset controls get an
 * art image or a font preview, and every other control is cast to ColorControl and shown as a
 * color swatch. Each view gets a click listener holding this row and its control, plus a content
 * description built from the control's title. The fonts map and musicEnabled are read during a
 * refresh, so changes to them show up on the next refreshControls call.
 */
package com.fenlalio.android.controls;

import app.state.AppState;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlalio.android.R;

import com.google.gson.JsonElement;
import lib.app.core.access.FeatureAccess;
import lib.app.core.controls.AssetControlClickListener;
import lib.app.core.controls.ColorControlClickListener;
import lib.app.core.design.templates.ContentPage;
import lib.app.core.design.templates.MixModel;
import lib.app.core.design.templates.TemplateControlsModel;
import lib.app.core.design.templates.controls.AssetControl;
import lib.app.core.design.templates.controls.ColorControl;
import lib.app.core.design.templates.controls.DesignControl;
import lib.app.core.design.templates.controls.MusicControl;
import lib.app.core.fonts.FontFile;

import java.util.Map;

public class DesignControlsRow extends LinearLayout {
    public static final String TAG = "com.fenlalio.android.controls.DesignControlsRow";

    public Delegate delegate;
    /**
     * Font files keyed by name, loaded from the group model on the first refresh and reused after
     * that.
     */
    public Map<String, FontFile> fontsByName;
    public interface Delegate {
    }

    public DesignControlsRow(final Context context) {
        super(context);
    }

    public DesignControlsRow(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DesignControlsRow(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns null when there is no current mix or the mix has no content page; refreshControls
     * then leaves the row empty.
     */
    private TemplateControlsModel getTemplateControlsModel() {
        final MixModel mixModel = AppState.instance.currentMix;
        if (mixModel == null) {
            return null;
        }

        final ContentPage contentPage = mixModel.getContentPage();
        if (contentPage == null) {
            return null;
        }

        return contentPage.templateControls;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * When true, music controls count as unlocked even without FeatureAccess.
     */
    public boolean musicEnabled = false;

    public void refreshControls() {
        if (fontsByName == null) {
            fontsByName = AppState.instance.getGroupModel().getFontsByName();
        }
        final String tag = TAG;
        // Clearing runs before the null check below, so a refresh with no controls still empties
        // the row.
        removeAllViews();

        final TemplateControlsModel templateControlsModel = getTemplateControlsModel();
        if (templateControlsModel == null) {
            return;
        }

        for (int iControl = 0; iControl < templateControlsModel.controls.size(); iControl++) {
            DesignControl control = templateControlsModel.controls.get(iControl);
            // Anything that isn't an AssetControl takes the color path and is cast to
            // ColorControl.
            String controlType = control instanceof AssetControl ? "asset" : "color";
            String title = control.getTitle();

            if (controlType.equals("color")) {
                final ColorControl colorControl = (ColorControl) control;
                final View colorControlView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.design_control_color, this, false);
                // A title of "Brand Color" gives "control_brand_color_button"; only spaces are
                // replaced.
                colorControlView.setContentDescription("control_" + title.toLowerCase().replace(" ", "_") + "_button");
                final ColorView colorView = (ColorView) colorControlView.findViewById(R.id.design_control_color_colorview);
                colorView.setColor(colorControl.getColor());
                final TextView captionTextView = (TextView) colorControlView.findViewById(R.id.design_control_color_caption);
                captionTextView.setText(title);
                // The view was inflated with attachToRoot false and is added explicitly; the
                // listener holds this row and this control.
                colorControlView.setOnClickListener(new ColorControlClickListener(this, colorControl));
                addView(colorControlView);
            }

            if (controlType.equals("asset")) {
                final AssetControl assetControl = (AssetControl) control;
                final View assetControlView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.design_control_asset, this, false);
                assetControlView.setContentDescription("control_" + title.toLowerCase().replace(" ", "_") + "_button");
                final ImageView imageView = (ImageView) assetControlView.findViewById(R.id.design_control_asset_imageview);
                final TextView fontPreview = (TextView) assetControlView.findViewById(R.id.design_control_asset_fontpreview);
                final TextView captionTextView = (TextView) assetControlView.findViewById(R.id.design_control_asset_caption);
                captionTextView.setText(title);

                // The selected option's art, with the control's default art as fallback; the fonts
                // value comes from the same option, which must be a JSON object or getAsJsonObject
                // throws.
                int selectedIndex = assetControl.getSelectedIndex();
                Uri templateArtUri = assetControl.getArtUri(selectedIndex);
                Uri templateDefaultArtUri = assetControl.getDefaultArtUri();
                JsonElement templateFontsJsonValue = ((JsonElement) assetControl.getOptions().get(selectedIndex)).getAsJsonObject().get(AssetControl.FONTS_KEY);

                if (templateArtUri != null) {
                    imageView.setImageURI(templateArtUri);
                } else if (templateDefaultArtUri != null) {
                    imageView.setImageURI(templateDefaultArtUri);
                }

                boolean unlocked = true;

                //will only be overridden if control is a music control
                if(control instanceof MusicControl) {
                    // The check sits inside the asset branch, so it reaches only music controls
                    // that are also asset controls; a locked one shows the music icon in place of
                    // its art.
                    unlocked = musicEnabled || FeatureAccess.isUnlocked();

                    if(!unlocked) {
                        imageView.setImageResource(R.drawable.music_icon);
                    }
                }

                // With no art at all, the image is hidden and the font preview shown instead; if
                // the option names no font, or the name is not in fontsByName, the preview keeps
                // its current typeface.
                if (templateArtUri == null && templateDefaultArtUri == null) {
                    imageView.setVisibility(View.GONE);
                    fontPreview.setVisibility(View.VISIBLE);
                    if (templateFontsJsonValue != null) {
                        final FontFile templateFont = fontsByName.get(templateFontsJsonValue.getAsString());
                        if (templateFont != null) {
                            fontPreview.setTypeface(templateFont.typeface);
                        } else {
                            new StringBuilder("unable to find font file for display font: ").append(templateFontsJsonValue.getAsString()).toString();
                        }
                    }
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    fontPreview.setVisibility(View.GONE);
                }
                assetControlView.setOnClickListener(new AssetControlClickListener(this, assetControl));
                addView(assetControlView);
            }
            // Runs after each control, so when the loop ends the weight sum equals the number of
            // child views, for example 3 for three controls.
            this.setWeightSum(this.getChildCount());
        }
    }

}
