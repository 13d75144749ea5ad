/*
 * CornerLabel variant that only swaps the layout it inflates: the base constructors call
 * initViews, so overriding it changes the layout while keeping all of the base labelling logic.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.util.AttributeSet;

import com.fenlalio.android.R;

public class CornerLabelAction extends CornerLabel {

    public CornerLabelAction(Context context) {
        super(context);
    }

    public CornerLabelAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerLabelAction(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CornerLabelAction(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The corner_label_action layout must contain the same shape and text ids, or the inherited
     * setLabel would act on null fields.
     */
    @Override
    public void initViews(Context context) {
        inflate(context, R.layout.corner_label_action, this);
        shape = findViewById(R.id.corner_shape);
        label = findViewById(R.id.corner_label_text_view);
    }
}
