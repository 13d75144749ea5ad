/*
 * Profile picture view that reads an image scale type from its XML attributes, applies it to the
 * inner ImageView, and loads a remote image into that ImageView with Glide. The constructor
 * registers a global layout listener on the card view, which is notified whenever the view tree's
 * layout changes.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.fenlalio.android.R;

import app.state.AppState;

public class CircularProfileImageView extends RelativeLayout {

    public CircularProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Load XML view elements
        View.inflate(context, R.layout.circular_profile_view, this);

        profileImageView = findViewById(R.id.profile_image_view);
        // Used when the attribute is absent.
        int imageScaleType = ImageView.ScaleType.CENTER_CROP.ordinal();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProfileImageView, 0, 0);
        // Get the circular profile image's scale type from its XML tag attributes.
        imageScaleType = a.getInt(0, imageScaleType);
        // The attribute's integer is used as an ordinal into ImageView.ScaleType, so the XML
        // values must follow that enum's order; the default CENTER_CROP ordinal gives a centre
        // crop. A negative value leaves the ImageView's own scale type.
        if (imageScaleType > -1) {
            ImageView.ScaleType scaleType = ImageView.ScaleType.values()[imageScaleType];
            profileImageView.setScaleType(scaleType);
        }

        // The TypedArray is recycled right after its single read, as the framework requires.
        a.recycle();
        cardView = findViewById(R.id.material_card_view);
        cardView.getViewTreeObserver().addOnGlobalLayoutListener(new CircularImageLayoutListener(this));
    }

    public ImageView profileImageView;
    public MaterialCardView cardView;
    public final void loadImage(String url) {
        // A null or empty URL skips loading and keeps whatever image was already shown; the
        // account icon is hidden in either case. Glide is given the application context, so the
        // request is not tied to an activity lifecycle.
        if (url != null && ! url.isEmpty()) {
            Glide.with(AppState.instance.appContext).load(url).into(profileImageView);
        }
        ImageView accountIcon = findViewById(R.id.share_account_icon);
        accountIcon.setVisibility(View.GONE);
    }
}
