/*
 * Shows an inflated business list with a confirm button that reports completion only once the
 * session has a current business profile. The constructor inflates and wires the button first,
 * then applies the XML attribute that can hide it. Callers register the completion callback to
 * learn when the user has confirmed.
 */
package com.fenlalio.android.views;


import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenlalio.android.R;

import app.state.AppState;

import app.designs.SessionManager;

import java.util.ArrayList;

import app.engagement.BusinessProfile;

public class PickUserBusinessListView extends LinearLayout {

    public ArrayList<BusinessProfile> businesses;
    public LinearLayout container;

    public Button confirmButton;
    public ValueCallback completionCallback;

    public PickUserBusinessListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // setupUI must run before the attribute is read, because it assigns confirmButton, which
        // the visibility line dereferences.
        setupUI(context);

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.PickUserBusinessListView, 0, 0);

        // Index 0 of R.styleable.PickUserBusinessListView. The button is visible when the
        // attribute is absent.
        boolean showConfirmButton = styledAttrs.getBoolean(0, true);
        confirmButton.setVisibility(showConfirmButton ? View.VISIBLE : View.GONE);
        // Recycling releases the TypedArray back to the framework, so it must not be read after
        // this line.
        styledAttrs.recycle();
    }

    public void setCompletionCallback(ValueCallback completionCallback) {
        this.completionCallback = completionCallback;
    }

    private void setupUI(Context context) {
        inflate(context, R.layout.pick_user_business_list_view, this);

        confirmButton = findViewById(R.id.confirm_selected_user_business);
        confirmButton.setOnClickListener(v -> {
            // With no current business profile, a tap only shows a toast and returns, so the
            // callback never fires without a selection.
            if (SessionManager.getInstance().findCurrentBusinessProfile() == null) {
                Toast.makeText(AppState.instance.displayContext, R.string.select_business, Toast.LENGTH_LONG).show();
                return;
            }

            if (completionCallback != null) {
                // The callback always receives null: it signals that the user confirmed, not which
                // business was chosen.
                completionCallback.onReceiveValue(null);
            }
        });
    }
}
