package com.fenlalio.android.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A simple extension of the AppCompatTextView that uses the font called CreteRound
 * for all appearances of the text.
 */

public class CreteRoundTextView extends androidx.appcompat.widget.AppCompatTextView {
    public CreteRoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The font is read from assets on every construction. The asset must exist, or
        // createFromAsset throws.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/creteround_regular.ttf"));
    }
}
