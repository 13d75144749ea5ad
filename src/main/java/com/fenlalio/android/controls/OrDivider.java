package com.fenlalio.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenlalio.android.R;

/**
 * Control that shows an "or" divider between two groups of content
 */
public class OrDivider extends LinearLayout
{
    /**
     * Reads no attributes; only inflates its layout.
     */
    public OrDivider(final Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setup(context);
    }

    private void setup(final Context context)
    {
        // The layout is attached under this view.
        View.inflate(context, R.layout.or_divider_rebranded, this);
    }
}
