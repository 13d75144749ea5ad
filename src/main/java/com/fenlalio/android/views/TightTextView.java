/*
 * Shrinks a multi-line text view's measured width to its widest laid-out line after the normal
 * measurement, unless the parent fixed the width exactly.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Resizes it's width to fit the text inside it. Prevents large spaces if the text is centered inside it.
 */
public class TightTextView extends AppCompatTextView {

    public TightTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Masking with EXACTLY yields EXACTLY only for that mode, since AT_MOST and UNSPECIFIED
        // share no bit with it.
        int widthMode = View.MeasureSpec.EXACTLY & View.MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != View.MeasureSpec.EXACTLY) {
            Layout layout = getLayout();
            int lineCount = layout.getLineCount();

            // Single-line text keeps the width the superclass measured.
            if (lineCount > 1) {
                float textRealWidth = 0;
                for (int i = 0; i < lineCount; i++) {
                    textRealWidth = Math.max(textRealWidth, layout.getLineWidth(i));
                }

                // Example: lines of 120.4 px and 98 px with 8 px compound padding on each side
                // give ceil(120.4) + 16 = 137. The width is only ever reduced, never grown.
                int newWidth = (int) Math.ceil(textRealWidth) + getCompoundPaddingLeft() + getCompoundPaddingRight();

                if (newWidth < getMeasuredWidth()) {
                    setMeasuredDimension(newWidth, getMeasuredHeight());
                }
            }
        }
    }
}
