/*
 * A view that draws one bitmap centred in its bounds. The first layout with a non-zero size loads
 * a placeholder drawable stretched to the view's size. If imageUrl is set it then starts an
 * asynchronous download, and the callback aspect-fits the result and triggers a redraw. Both loads
 * happen only while no image is present. setBackgroundColor is overridden to tint the drawn bitmap
 * through the paint's colour filter instead of painting a background.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import app.publish.ApiClientFactory;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.future.Future;
import app.state.AppState;

import com.fenlalio.android.R;

public class ProfileImageView extends View {
    public Paint paint;
    public Bitmap layerBitmap;
    public int placeholderResId = R.drawable.default_user_profile;
    public String imageUrl = null;
    public Bitmap image;

    public ProfileImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ProfileImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        paint = new Paint();
        // The paint's transfer mode and later colour filter apply to each bitmap drawn in onDraw.
        PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        paint.setXfermode(srcInMode);
        Paint transparentPaint = new Paint();
        int transparentColor = AppState.instance.appContext.getResources().getColor(R.color.transparent, null);
        transparentPaint.setColor(transparentColor);
        Paint clearPaint = new Paint();
    }

    public final void loadPlaceholder() {
        // A resource id of 0 disables the placeholder, and an unsized view skips it because a
        // scaled bitmap needs a positive width and height.
        if (placeholderResId != 0 && getWidth() > 0 && getHeight() > 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), placeholderResId);
            // The placeholder is stretched to the exact view size, so its aspect ratio is not
            // kept.
            image = Bitmap.createScaledBitmap(bitmap, getWidth(), getHeight(), true);
            invalidate();
        }
    }

    public final void loadImage() {
        // imageUrl must be set before the first sized layout. Otherwise nothing is requested, and
        // later layouts skip loading once the placeholder has filled image.
        if (imageUrl == null || getWidth() <= 0 ||
                getHeight() <= 0) return;

        Future<Bitmap> request = ApiClientFactory.createClient(AppState.instance.appContext).load(imageUrl).asBitmap();
        request.setCallback(new FutureCallback() {
            @Override
            public void onCompleted(Exception jsonError, Object response) {
                final Bitmap bitmap = (Bitmap) response;

                // On error the callback does nothing, so the placeholder stays.
                if (jsonError == null) {
                    //Scale the image...
                    int width = getWidth();
                    int height = getHeight();

                    //Resize the image...
                    if (height > 0 &&
                            width > 0) {
                        // Aspect fit: a 200×100 bitmap has ratio 2. In a 100×100 view, 1 > 2 is
                        // false, so the height becomes 100 / 2 = 50 and the image is scaled to
                        // 100×50.
                        float ratio = (float) bitmap.getWidth() /
                                (float) bitmap.getHeight();
                        if (((float) width / (float) height) > ratio)
                            width = (int) ((float) height * ratio);
                        else
                            height = (int) ((float) width / ratio);

                        image = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    } else {
                        // When the view has no size when the download finishes, the bitmap is kept
                        // at its own size.
                        image = bitmap;
                    }
                    invalidate();
                }
            }
        });
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (image != null) {
            canvas.save();
            // Integer halving centres the image: a 100×50 image in a 100×100 view is drawn at (0,
            // 25). An image larger than the view gets negative offsets and is cropped evenly.
            int x = (getWidth() - image.getWidth()) / 2;
            int y = (getHeight() - image.getHeight()) / 2;
            canvas.drawBitmap(image, x, y, paint);
            canvas.restore();
        }
    }

    @Override
    public final void onLayout(boolean hasChanged, int left, int top, int right, int bottom) {
        super.onLayout(hasChanged, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        if (width > 0 && height > 0) {
            // A view-sized ARGB bitmap is allocated again on each sized layout pass.
            layerBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas layerCanvas = new Canvas(layerBitmap);
        }

        // Placeholder and download start only while image is null, so a layout pass after the
        // placeholder has been set does not repeat them.
        if (image == null) {
            loadPlaceholder();
            loadImage();
        }
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        // OVERLAY blends the given colour over the bitmap's pixels when drawn, and the base View's
        // background is left unchanged.
        ColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.OVERLAY);
        paint.setColorFilter(colorFilter);
    }
}
