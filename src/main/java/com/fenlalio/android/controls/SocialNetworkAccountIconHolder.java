package com.fenlalio.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenlalio.android.R;

/**
 * Icon holder to provide custom layout for overlapping.
 *
 */
public class SocialNetworkAccountIconHolder extends LinearLayout {
    public float iconCapacity = 2.5f;

    public SocialNetworkAccountIconHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When the children need more width than iconCapacity icons, each child after the first is
     * pulled left by 1.333 times an even share of the excess. Example: 30 px icons, 4 children,
     * capacity 2.5. That gives required 120, capacity 75 and overlap 15, so each margin drops by
     * (int)19.995 = 19.
     */
    public final void applyOverlap() {
        int iconWidth = getResources().getDimensionPixelSize(R.dimen.social_account_icon_size);
        float requiredWidth = iconWidth * getChildCount();
        float containerCapacity = iconWidth * iconCapacity;
        if(requiredWidth > containerCapacity) {
            // With one child and capacity below 1 the divisor is 0, but the loop then has no child
            // to shift.
            float overlap = (requiredWidth - containerCapacity) / (getChildCount() - 1);
            for (int i = 1; i < getChildCount(); ++i) {
                View icon = getChildAt(i);
                MarginLayoutParams layoutParams = (MarginLayoutParams)icon.getLayoutParams();
                layoutParams.setMargins(-(int)(overlap * 1.333) + layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                icon.requestLayout();
            }
        }
    }

    /**
     * Setter for setting the max icon capacity in this holder.
     *
     * @param capacity max number of icons fit to this container. Default: 2.5
     */
    public void setIconCapacity(float capacity) {
        iconCapacity = capacity;
    }
}
