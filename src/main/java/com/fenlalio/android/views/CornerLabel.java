package com.fenlalio.android.views;

import app.state.AppState;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenlalio.android.R;

import app.client.core.catalog.IntentActions;
import app.client.core.catalog.Product;

/**
 * Corner badge made of a CornerShape and a text label. It is shown only for products that are new
 * or pro-only, and is gone otherwise.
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
     * Runs from every constructor. CornerLabelAction overrides it to inflate a different layout,
     * so the override runs before any subclass fields are initialized.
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
     * Hides first, so a reused view never keeps an earlier badge. A null product leaves it gone. A
     * product that is both new and pro-only shows "new".
     */
    public void bindProduct(Product product) {
        hide();
        if (product != null) {
            IntentActions intentActions = AppState.instance.getManagers().intentActions;
            if (product.isNew()) {
                setVisibility(VISIBLE);
                showNewLabel();
            } else if (intentActions.isProOnly(product)) {
                setVisibility(VISIBLE);
                setLabel(AppState.instance.appContext.getString(R.string.catalog_label_pro),
                        AppState.instance.appContext.getColor(R.color.riplTurquoise));
            }
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

}
