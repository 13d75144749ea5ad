/*
 * Shows how many photos or videos the user has picked, with a rounded, square-cropped preview of
 * the first one. setSelectedPhotoList is the single entry point. With items, it writes the count
 * label, turns the label and icon white, builds a thumbnail from the first path, crops it to its
 * centre square, wraps it in a rounded drawable and shows the preview and its overlay. With an
 * empty list, it restores the placeholder label and hides the preview.
 */
package com.fenlalio.android.controls;

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlalio.android.R;

import java.util.List;

import app.state.AppState;
import app.media.MediaUtils;

public class AddPhotosButton extends FrameLayout {
    public AddPhotosButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Load XML view elements
        View.inflate(context, R.layout.add_photos_button, this);

        label = findViewById(R.id.photo_label);
        icon = findViewById(R.id.photo_icon);
        preview = findViewById(R.id.photo_preview);
        previewOverlay = findViewById(R.id.photo_preview_overlay);
    }

    public TextView label;
    public ImageView icon;
    public ImageView preview;
    public View previewOverlay;

    /**
     * The list must not be null. Only its first path is ever turned into a preview.
     */
    public void setSelectedPhotoList(List<String> mediaList) {
        if (mediaList.size() > 0) {
            String labelText = getResources()
                    .getString(R.string.selected_string_name);
            // The string resource takes the item count as its format argument; for example, 3
            // items fill 3 into the resource text.
            labelText = String.format(labelText, mediaList.size());

            // A single item is worded by media type instead, giving "1 video selected" or "1 photo
            // selected".
            if (mediaList.size() == 1) {
                String itemText = MediaUtils.isVideo(mediaList.get(0))
                        ? "video"
                        : "photo";
                labelText = String.format("1 %s selected", itemText);
            }

            label.setText(labelText);

            label.setTextColor(Color.WHITE);
            icon.setImageTintList(ColorStateList.valueOf(Color.WHITE));

            String path = mediaList.get(0);
            Bitmap thumbnail;
            if (MediaUtils.isVideo(path)) {
                thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            } else {
                thumbnail = BitmapFactory.decodeFile(path);
            }

            // If the file cannot be decoded, the label has already been updated, but the previous
            // preview and its visibility are left as they were.
            if (thumbnail == null) return;

            // Portrait images keep a centred square: a 1080x1920 bitmap is cut from y=420 to
            // 1080x1080. After either crop the image is square, so at most one of the two branches
            // changes it.
            if (thumbnail.getHeight() > thumbnail.getWidth()) {
                thumbnail = Bitmap.createBitmap(thumbnail, 0, ((thumbnail.getHeight()-thumbnail.getWidth())/2), thumbnail.getWidth(), thumbnail.getWidth());
            }

            if (thumbnail.getWidth() > thumbnail.getHeight()) {
                thumbnail = Bitmap.createBitmap(thumbnail, ((thumbnail.getWidth()-thumbnail.getHeight())/2), 0, thumbnail.getHeight(), thumbnail.getHeight());
            }

            Resources res = getContext().getResources();
            RoundedBitmapDrawable roundBitmap = RoundedBitmapDrawableFactory.create(res, thumbnail);

            // getDisplay returns null while the view is not attached, so the radius then falls
            // back to 10 raw pixels instead of 10dp.
            Display display = getDisplay();
            float pixelRadius;
            if (display == null) {
                pixelRadius = 10;
            } else{
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                pixelRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
            }
            // Apply the corner radius, only using the rounding shader for a visible radius
            float cornerRadius = pixelRadius * 2.0F;
            // The radius is doubled: at a density of 3, 10dp becomes 30px, so the corners are
            // rounded with 60px.
            roundBitmap.setCornerRadius(cornerRadius);
            preview.setImageDrawable(roundBitmap);
            preview.setVisibility(View.VISIBLE);
            previewOverlay.setVisibility(View.VISIBLE);
        } else {
            label.setText(getTextForZeroItems());

            int whiteColor = AppState.instance.appContext.getResources().getColor(R.color.riplWhite, null);
            label.setTextColor(whiteColor);
            icon.setImageTintList(ColorStateList.valueOf(whiteColor));

            // Resource id 0 clears the drawable, so the old thumbnail is no longer shown.
            preview.setImageResource(0);
            // INVISIBLE rather than GONE keeps the preview's space in the layout, so the button
            // does not change size.
            preview.setVisibility(View.INVISIBLE);
            previewOverlay.setVisibility(View.INVISIBLE);
        }
    }

    private String getTextForZeroItems() {
        return "Add Photos\nor Video";
    }
}
