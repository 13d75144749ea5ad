/*
 * Replaces any typeface set together with a style by the bundled OpenSans font for that style, and
 * ignores the typeface passed in. In layout editor previews the call passes through unchanged.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenlalio.android.R;

import androidx.core.content.res.ResourcesCompat;

/**
 * A text view that applies the OpenSans font matching each typeface style.
 */
public class OpenSansTextView extends TextView
{

    public OpenSansTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    @Override
    public final void setTypeface(Typeface tf, int style)
    {
        if (isInEditMode()) {
            super.setTypeface(tf, style);
            return;
        }
        Typeface typeface;

        // Style values other than the three listed fall back to regular. The chosen font is set
        // without a style, so no synthetic bold or slant is added on top of it.
        switch (style)
        {
            case Typeface.BOLD:
                typeface = ResourcesCompat.getFont(getContext(), R.font.opensans_bold);
                break;
            case Typeface.ITALIC:
                typeface = ResourcesCompat.getFont(getContext(), R.font.opensans_regular_italic);
                break;
            case Typeface.BOLD_ITALIC:
                typeface = ResourcesCompat.getFont(getContext(), R.font.opensans_bold_italic);
                break;
            case Typeface.NORMAL:
            default:
                typeface = ResourcesCompat.getFont(getContext(), R.font.opensans_regular);
        }

        super.setTypeface(typeface);
    }

}
