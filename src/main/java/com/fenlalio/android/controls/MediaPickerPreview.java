/*
 * Previews a photo or video given as a string path. setImageUri classifies the path by its
 * extension and then shows or hides the duration badge, the preview card, the remove button and a
 * warning for low resolution. A video thumbnail is built once per path and kept in thumbnailCache,
 * so setting the same path again reuses that bitmap. Image dimensions are found by decoding bounds
 * only, so the full bitmap is not loaded for the size check. The constructor gives the remove
 * button a listener that is built with this view.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.analytics.DurationFormatter;
import app.media.MediaUtils;

import com.fenlalio.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/** Preview of a picked photo or video, with a remove button.*/
public class MediaPickerPreview extends FrameLayout
{
    public ImageView previewImage;
    public String imageUri;
    public CardView previewCard;
    public FrameLayout removeButton;
    public MediaRemovedListener mediaRemovedListener;
    public final View resolutionWarning;
    public final View durationView;
    /**
     * Keyed by the file's full path. Entries are never removed.
     */
    public HashMap<String, Bitmap> thumbnailCache = new HashMap<>();
    public final TextView durationText;

    /**
     * This interface declares no methods; setMediaRemovedListener only stores the instance.
     */
    public interface MediaRemovedListener {
    }

    public MediaPickerPreview(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);

        //inflate layout
        inflate(context, R.layout.media_picker_preview_item, this);
        previewCard = findViewById(R.id.media_preview_cardview);
        previewImage = findViewById(R.id.media_preview_imageview);

        removeButton = findViewById(R.id.media_preview_remove_button);
        resolutionWarning = findViewById(R.id.resolution_warning_view);
        // The warning starts hidden. Only setImageUri shows it, for a readable image that is
        // narrower or shorter than 500 pixels.
        resolutionWarning.setVisibility(GONE);

        durationView = findViewById(R.id.video_duration_view);
        durationText = findViewById(R.id.video_duration_textview);

        removeButton.setOnClickListener(new MediaPickerHideKeyboardListener(this));
        // In a layout editor preview, the camera icon is shown in place of a picked image.
        if (isInEditMode()) {
            previewImage.setImageResource(R.drawable.camera_icon);
        }
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;

        // Matching is a case-sensitive substring test anywhere in the path. "clip.mp4" and
        // "a.mp4x" both match, while "CLIP.MP4" does not.
        final String[] VIDEO_EXTENSIONS_IMAGES = {".mp4", ".ogv", ".mov", ".mpg", ".wmv", ".avi"};
        boolean isVideo = false;
        if (imageUri != null) {
            for (String videoExtension : VIDEO_EXTENSIONS_IMAGES) {
                if (imageUri.contains(videoExtension)) {
                    isVideo = true;
                    break;
                }
            }
        }

        if (isVideo) {
            MediaUtils mediaUtils = new MediaUtils();
            // A null path never reaches this point, because isVideo stays false when the path is
            // null.
            long duration = mediaUtils.getDurationMs(imageUri);
            durationText.setText(DurationFormatter.formatDuration(duration));
            durationView.setVisibility(VISIBLE);
        } else {
            durationView.setVisibility(GONE);
        }


        // A null path clears the preview. The remove button becomes INVISIBLE, so it keeps its
        // layout space.
        if (imageUri == null)
        {
            if (previewCard != null)
            {
                previewCard.setVisibility(GONE);
            }
            previewImage.setImageResource(0);
            removeButton.setVisibility(INVISIBLE);
            resolutionWarning.setVisibility(GONE);
        }
        else
        {
            if (previewCard != null)
            {
                previewCard.setVisibility(VISIBLE);
            }
            if (isVideo) {
                String videoName = imageUri;
                // The cache is keyed by the full path string. A null thumbnail is cached as well,
                // because containsKey then returns true, so thumbnail creation is not retried for
                // that path.
                if (!thumbnailCache.containsKey(videoName)) {
                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(imageUri, MediaStore.Video.Thumbnails.MINI_KIND);
                    thumbnailCache.put(videoName, thumb);
                }
                Bitmap bitmap = thumbnailCache.get(videoName);
                previewImage.setImageBitmap(bitmap);
            } else {
                // Any path that is not a video is handed to the ImageView through Uri.parse.
                previewImage.setImageURI(Uri.parse(imageUri));
            }
            try {
                // The URI is opened as a plain file path. Anything else throws
                // FileNotFoundException, which the catch absorbs, hiding the warning.
                InputStream is = new FileInputStream(new File(this.imageUri));

                // This repeats the earlier test on the same string, so it gives the same result as
                // isVideo.
                boolean isVideoInSetImage = false;
                for (String videoExtension : VIDEO_EXTENSIONS_IMAGES) {
                    if (imageUri.contains(videoExtension)) {
                        isVideoInSetImage = true;
                        break;
                    }
                }
                if (isVideoInSetImage) {
                    resolutionWarning.setVisibility(GONE);
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds, only the width and height are filled into options,
                    // and decodeStream returns null.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(is, null, options);
                    int imageHeight = options.outHeight;
                    int imageWidth = options.outWidth;
                    // A warning appears when either side is under 500 pixels. For example, 800x400
                    // warns and 500x500 does not. A stream that cannot be decoded reports -1 for
                    // both sides, so it also warns.
                    if (imageWidth < 500 || imageHeight < 500) {
                        resolutionWarning.setVisibility(VISIBLE);
                    } else {
                        resolutionWarning.setVisibility(GONE);
                    }
                }
                is.close();
            } catch (IOException e) {
                e.getMessage();
                // A failure to open or read the file hides the warning instead of showing it.
                resolutionWarning.setVisibility(GONE);
            }
            // The remove button is shown for every non-null path, even when the file could not be
            // opened.
            removeButton.setVisibility(VISIBLE);
        }
    }

    public void setMediaRemovedListener(MediaRemovedListener mediaRemovedListener) {
        this.mediaRemovedListener = mediaRemovedListener;
    }
}
