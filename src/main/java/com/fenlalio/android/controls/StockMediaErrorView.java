/*
 * Error overlay for the stock media widget, with an icon, two lines of text and a server-error
 * section. showSearchError hides the server-error section and names the failed search in the first
 * line. showServerError shows that section and does nothing without an activity. Both fill the
 * icon and texts through setErrorContent. The contact-support button's click handler receives this
 * view, and setStockMediaErrorViewListener stores the listener used for that callback.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenlalio.android.R;

import app.listeners.BaseActivity;

/**
 * Overlay that occurs when the stock widget fails to fetch results.
 *
 */
public class StockMediaErrorView extends LinearLayout {
    public StockMediaErrorListener listener;
    public ImageView iconView;
    public TextView primaryTextView;
    public TextView secondaryTextView;
    public LinearLayout serverErrorContainer;

    public StockMediaErrorView(Context context, AttributeSet attrs) {
        // The four-argument LinearLayout constructor is called with default style attribute and
        // style resource both 0.
        super(context, attrs, 0, 0);
        inflate(getContext(), R.layout.stock_media_error_view, this);

        iconView = findViewById(R.id.stock_media_error_icon);
        primaryTextView = findViewById(R.id.stock_media_error_text_line1);
        secondaryTextView = findViewById(R.id.stock_media_error_text_line2);
        serverErrorContainer = findViewById(R.id.server_error_container);

        TextView contactCustomerSupportButton = findViewById(R.id.contact_customer_support);
        // The click handler is attached once here; the listener field can be set before or after,
        // since it is a separate field.
        contactCustomerSupportButton.setOnClickListener(new StockMediaErrorClickListener(this));
    }

    public interface StockMediaErrorListener {
        void onContactSupportClicked();
    }

    /**
     * The icon and both lines are replaced together, so no content from an earlier error remains.
     */
    public final void setErrorContent(Drawable icon, String primaryText, String secondaryText) {
        iconView.setImageDrawable(icon);
        primaryTextView.setText(primaryText);
        secondaryTextView.setText(secondaryText);
    }

    /**
     * The search string is the format argument of the first line; the second line is fixed text.
     */
    public final void showSearchError(BaseActivity activity, String searchString) {
        serverErrorContainer.setVisibility(View.GONE);
        primaryTextView.setVisibility(View.VISIBLE);
        Drawable icon = activity.getDrawable(2131231210);
        String primary = activity.getString(R.string.stock_media_search_error_text_line1, searchString);
        String secondary = activity.getString(R.string.stock_media_search_error_text_line2);
        setErrorContent(icon, primary, secondary);
    }

    public final void showServerError(FragmentActivity activity) {
        // With a null activity the view keeps whatever content and visibility it had.
        if (activity != null) {
            serverErrorContainer.setVisibility(View.VISIBLE);
            primaryTextView.setVisibility(View.VISIBLE);
            Drawable icon = activity.getDrawable(2131231217);
            String primary = activity.getString(R.string.stock_media_server_error_text_line1);
            String secondary = activity.getString(R.string.stock_media_server_error_text_line2);
            setErrorContent(icon, primary, secondary);
        }
    }

    public void setStockMediaErrorViewListener(StockMediaErrorListener stockMediaErrorListener) {
        listener = stockMediaErrorListener;
    }
}
