package com.fenlalio.android.controls;


import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlalio.android.R;

/**
 * A view for showing header-sized text, styled from its attributes.
 */
public class HeaderTextView extends LinearLayout
{
    /**
     * Attribute indices of R.styleable.HeaderTextView as used here: 1 is the text, 2 the text
     * color, 0 a font family name. Each is applied only when set, so otherwise the layout's own
     * values stay.
     */
    public HeaderTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        View.inflate(context, R.layout.view_header_text, this);

        TextView textView = ((TextView)findViewById(R.id.header_text));
        // When the inflated layout has no header_text view, the styling is skipped and
        // construction still succeeds.
        if(textView != null)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeaderTextView,0,0);
            if (a.hasValue(1))
            {
                textView.setText(a.getString(1));
            }

            if (a.hasValue(2))
            {
                textView.setTextColor(a.getColor(2, 0));
            }

            if (a.hasValue(0))
            {
                // The family is looked up by name with the normal style.
                Typeface typeface = Typeface.create(a.getString(0), Typeface.NORMAL);
                textView.setTypeface(typeface);
            }
            a.recycle();
        }

    }

    public void setText(int stringId)
    {
        ((TextView)findViewById(R.id.header_text)).setText(stringId);
    }

    public void setTextColor(int color)
    {
        ((TextView)findViewById(R.id.header_text)).setTextColor(color);
    }

    public void setText(CharSequence text)
    {
        ((TextView)findViewById(R.id.header_text)).setText(text);
    }
}
