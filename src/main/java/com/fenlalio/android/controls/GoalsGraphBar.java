/*
 * Graph bar whose title shows a count in short form. setCountText chooses whole or one-decimal
 * millions or thousands by size, with every division truncating, and clears the title for zero or
 * negative values.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlalio.android.R;


/**
 * The visual representation of one bar in a goals graph.
 */

public class GoalsGraphBar extends LinearLayout {
    public GoalsGraphBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One decimal, truncated like the whole-unit cases, so 1,250 with 1000 and "k" shows "1.2k".
     */
    public static String formatScaled(int value, int unit, String suffix) {
        // Needs unit to be a multiple of 10, because (value % unit) / (unit / 10) is the first
        // fractional digit. For example, 2,345,678 with 1,000,000 gives 2 and 345,678 / 100,000 =
        // 3, so "2.3M".
        return String.format("%d.%d%s", value / unit, (value % unit) / (unit / 10), suffix);
    }

    private TextView getTitleView() {
        return findViewById(R.id.goals_graph_bar_title);
    }

    public final void setCountText(Integer value) {
        // The Integer is unboxed here, so null is not accepted.
        if (value > 0) {
            String newTitle;
            // From ten million up, only whole millions are shown, so 12,345,678 becomes "12M". In
            // the same way, 10,000 up to 999,999 shows whole thousands, so 15,999 becomes "15k".
            if (value >= 10000000) {
                newTitle = String.format("%d%s", value / 1000000, "M");
            } else if (value >= 1000000) {
                newTitle = formatScaled(value, 1000000, "M");
            } else if (value >= 10000) {
                newTitle = String.format("%d%s", value / 1000, "k");
            } else if (value >= 1000) {
                newTitle = formatScaled(value, 1000, "k");
            } else {
                newTitle = String.format("%d", value);
            }
            getTitleView().setText(newTitle);
        } else {
            getTitleView().setText("");
        }
    }
}
