/*
 * Previews one picked photo or video and offers a remove button. setImageUri drives the display:
 * null clears the preview and hides the button, a path that looks like a video shows a thumbnail
 * frame, and anything else is loaded as an image URI.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenlalio.android.R;

import app.main.core.listeners.PhotoRemoveClickListener;

public class PhotoPickerPreview extends FrameLayout {
    public ImageView previewImage;
    public FrameLayout removeButton;
    public String imageUri;
    public PhotoRemovedListener photoRemovedListener;

    public PhotoPickerPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.photo_picker_preview_item, this);
        previewImage = (ImageView) findViewById(R.id.photo_preview_imageview);
        removeButton = (FrameLayout) findViewById(R.id.photo_preview_remove_button);
        removeButton.setOnClickListener(new PhotoRemoveClickListener(this));

        // The layout editor shows a placeholder image, since no URI is set there.
        if (isInEditMode()) {
            previewImage.setImageResource(R.drawable.camera_icon);
        }
    }

    public PhotoPickerPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoPickerPreview(Context context) {
        this(context, null);
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
        if (imageUri == null) {
            previewImage.setImageResource(0);
            removeButton.setVisibility(INVISIBLE);
        } else {
            // A video value is used as a file path to build the thumbnail, while any other value
            // is parsed as a URI.
            if (isVideo(imageUri)) {
                Bitmap videoFrame = ThumbnailUtils.createVideoThumbnail(imageUri, MediaStore.Video.Thumbnails.MINI_KIND);
                previewImage.setImageBitmap(videoFrame);
            }
            else {
                previewImage.setImageURI(Uri.parse(imageUri));
            }
            // The remove button is visible exactly when a value is set.
            removeButton.setVisibility(VISIBLE);
        }
    }

    /**
     * The match is a case-sensitive substring test anywhere in the path: "clip.mp4" is a video,
     * "CLIP.MP4" is not, and "a.mp4.jpg" counts as one.
     */
    private boolean isVideo(String path) {
        return path != null &&
                   (   path.contains(".mp4")
                    || path.contains(".ogv")
                    || path.contains(".mov")
                    || path.contains(".mpg")
                    || path.contains(".wmv")
                    || path.contains(".avi")
                   );
    }

    public static PhotoRemovedListener getPhotoRemovedListener(PhotoPickerPreview context) {
        return context.photoRemovedListener;
    }

    /**
     * This static accessor returns the same field as getImageUri.
     */
    public static String getImageUri2(PhotoPickerPreview context) {
        return context.imageUri;
    }

    public void setPhotoRemovedListener(PhotoRemovedListener photoRemovedListener) {
        this.photoRemovedListener = photoRemovedListener;
    }

    public interface PhotoRemovedListener {
    }
}
