/*
 * Corner badge view that inflates its own layout into itself and keeps references to the triangle
 * shape and the text label. updateForItem is the entry point: it hides the badge, then checks the
 * design's JSON flag and the catalog held in the page cache to choose a label. Both label paths
 * end in setLabel, which passes the colour to the shape and the text to the label.
 */
package com.fenlalio.android.views;

import app.state.AppState;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenlalio.android.R;

import app.analytics.JsonUtils;

import design.catalog.Design;
import design.catalog.DesignCatalog;

/**
 * Corner badge made of a CornerShape and a text label. It is shown only for designs that are new
 * or need a purchase, and is gone otherwise.
 */
public class CornerLabel extends FrameLayout {

    public CornerShape shape;
    public TextView label;

    public CornerLabel(Context context) {
        super(context);
        initViews(context);
    }

    public CornerLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CornerLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public CornerLabel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Called from every constructor, and overridden by subclasses to inflate a different layout;
     * shape and label are looked up by id here, so any layout used must contain both ids.
     */
    public void initViews(Context context) {
        inflate(context, R.layout.corner_label, this);
        shape = findViewById(R.id.corner_shape);
        label = findViewById(R.id.corner_label_text_view);
    }

    public void showNewLabel() {
        setLabel(AppState.instance.appContext.getString(R.string.catalog_label_new),
                AppState.instance.appContext.getResources().getColor(R.color.riplTurquoise, null));
    }

    public void setLabel(String labelText, int labelColor) {
        shape.setColor(labelColor);
        label.setText(labelText);
    }

    /**
     * Hiding first means a reused view never keeps the previous design's badge; a null product or
     * a design that is neither new nor paid stays gone.
     */
    public void updateForItem(Design product) {
        hide();
        if (product != null) {
            DesignCatalog intentActions = AppState.instance.getPageCache().store;
            // A missing new_flag key counts as false; because this branch is tested first, a
            // design that is new and also needs a purchase shows the new label, not the pro one.
            if (JsonUtils.optBoolean(product.json, "new_flag", false)) {
                setVisibility(VISIBLE);
                showNewLabel();
            } else if (intentActions.requiresPurchase(product)) {
                setVisibility(VISIBLE);
                showProLabel();
            }
        }
    }

    /**
     * Uses the same turquoise as the new label, so the two badges differ only in their text.
     */
    public void showProLabel() {
        setLabel(AppState.instance.appContext.getString(R.string.catalog_label_pro),
                AppState.instance.appContext.getColor(R.color.riplTurquoise));
    }

    public void hide() {
        setVisibility(GONE);
    }

}
