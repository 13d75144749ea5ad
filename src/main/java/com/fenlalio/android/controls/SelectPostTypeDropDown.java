/*
 * Inflates the post-type drop-down layout into itself and sets its logo image in code. It keeps no
 * state and does nothing after construction.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenlalio.android.R;


public class SelectPostTypeDropDown extends RelativeLayout {

    public SelectPostTypeDropDown(Context context) {
        this(context, null);
    }

    public SelectPostTypeDropDown(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectPostTypeDropDown(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleRes is passed as 0, so every constructor ends in the four-argument
        // RelativeLayout constructor, which needs API level 21 or later.
        this(context, attrs, defStyleAttr, 0);
    }

    public SelectPostTypeDropDown(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        inflate(context, R.layout.select_post_type_drop_down, this);

        ImageView logoView = findViewById(R.id.ripl_logo);
        logoView.setImageResource(R.drawable.new_logo_v3);
    }
}
