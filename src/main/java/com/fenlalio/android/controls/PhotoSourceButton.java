/*
 * Shows an image, a title and an action button from one inflated layout. Callers fill each part
 * through its setter, passing resource IDs for the image and the title.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlalio.android.R;

/**
 * Customizable and themed button for getting photos from specific default sources.
 */
public class PhotoSourceButton extends FrameLayout
{
    public final ImageView imageView;
    public final TextView titleView;
    public final Button actionButton;

    public PhotoSourceButton(Context context, AttributeSet attrs)
    {
        // The four-argument FrameLayout constructor requires API 21. Passing 0 for both style
        // arguments means no default style is applied.
        super(context, attrs, 0,0);

        View.inflate(context, R.layout.photo_source_button, this);

        imageView = (ImageView)findViewById(R.id.photo_source_button_image);
        titleView = (TextView)findViewById(R.id.photo_source_button_text);
        actionButton = (Button) findViewById(R.id.photo_source_button_action);
    }

    public void setAction(View.OnClickListener actionListener)
    {
        // Only the inner button gets this listener; taps elsewhere on the frame do not reach it.
        actionButton.setOnClickListener(actionListener);
    }

    public void setImage(int imageId)
    {
        imageView.setImageResource(imageId);
    }

    public void setTitle(int stringId)
    {
        titleView.setText(stringId);
    }
}
