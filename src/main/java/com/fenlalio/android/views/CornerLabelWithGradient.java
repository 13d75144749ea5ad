/*
 * Corner badge for a catalog design: updateForItem hides it, then shows a "new" label on one
 * gradient, or a "pro" label on another when the catalog says the item must be bought.
 * showProLabel only sets the text and background; visibility is left to the caller.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenlalio.android.R;

import app.analytics.JsonUtils;
import app.state.AppState;

import design.catalog.Design;
import design.catalog.DesignCatalog;

public class CornerLabelWithGradient extends FrameLayout {

    public TextView labelView;

    public CornerLabelWithGradient(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0, 0);
        View.inflate(context, R.layout.corner_label_with_gradient, this);
        labelView = (TextView) findViewById(R.id.corner_label_text_view);
    }

    //
    // Internal
    //

    public final void showProLabel() {
        final String Label = AppState.instance.appContext.getString(R.string.catalog_label_pro);
        final Drawable drawable = getResources().getDrawable(R.drawable.ripl_cobalt_teal_gradient, null);
        labelView.setBackground(drawable);
        labelView.setText(Label);
    }

    /**
     * A null item leaves the badge GONE. The item's new_flag (false if missing) wins over the
     * purchase check, so an item that is both new and paid shows only "new".
     */
    public final void updateForItem(final Design item) {
        // Default to not showing anything
        setVisibility(GONE);

        if (item != null) {
            // The catalog comes from shared AppState and is read even when the new flag decides
            // the outcome.
            final DesignCatalog catalog = AppState.instance.getPageCache().store;

            // Check for the new label first
            final boolean isNew = JsonUtils.optBoolean(item.json, "new_flag", false);

            if (isNew == true) {
                setVisibility(VISIBLE);
                final String Label = AppState.instance.appContext.getString(R.string.catalog_label_new);
                final Drawable drawable = getResources().getDrawable(R.drawable.ripl_violet_magenta_gradient, null);
                labelView.setBackground(drawable);
                labelView.setText(Label);

            } else {
                final boolean requiredPurchase = catalog.requiresPurchase(item);
                if (requiredPurchase) {
                    setVisibility(VISIBLE);
                    showProLabel();
                }
            }
        }
    }

}
