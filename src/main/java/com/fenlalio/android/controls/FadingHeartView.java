/*
 * Message line above a row of red heart icons whose count the caller sets. setNumberOfHearts
 * clears the row and rebuilds it with up to ten 20dp hearts. Each heart is a separate copy of the
 * engagement_heart drawable, so each one can have its own alpha.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlalio.android.R;

public class FadingHeartView extends LinearLayout {

    public final OpenSansTextView connectedAccountsMessage;
    public final LinearLayout heartsContainer;

    public FadingHeartView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Load XML view elements
        View.inflate(context, R.layout.fading_heart_view, this);

        connectedAccountsMessage = findViewById(R.id.connected_accounts_message);
        heartsContainer = findViewById(R.id.hearts_container);
    }

    public void setConnectedAccountsMessage(String message) {
        connectedAccountsMessage.setText(message);
    }

    public void setNumberOfHearts(int numberOfHearts) {
        heartsContainer.removeAllViews();

        Drawable drawable = getResources().getDrawable(R.drawable.engagement_heart, null);
        // Counts above 10 are capped at 10. Zero or a negative count leaves the row empty.
        for(int i = 0; i < Math.min(numberOfHearts, 10); i++) {
            ImageView tvi = new ImageView(getContext());
            Display display = getDisplay();
            float heartDim;
            // With no display attached, the size falls back to 20 raw pixels instead of 20dp.
            if (display == null) {
                heartDim = 20;
            } else {
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                heartDim = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
            }
            tvi.setLayoutParams(new LinearLayout.LayoutParams((int) heartDim, (int) heartDim));
            tvi.setColorFilter(Color.RED);

            // newDrawable plus mutate gives each heart its own state, so setting one heart's alpha
            // does not change the others built from the same resource.
            Drawable heart = drawable.getConstantState().newDrawable(getResources()).mutate();
            // Hearts 0 to 5 stay fully opaque. From index 6 on, alpha is 255 - (10 - i) * 255 / 10
            // in integer arithmetic: 153 at i=6, 179 at 7, 204 at 8 and 230 at 9.
            if (i>5) {
                heart.setAlpha(255 - (10 - i) * 255 / 10);
            }

            tvi.setImageDrawable(heart);

            heartsContainer.addView(tvi);
        }
    }
}
