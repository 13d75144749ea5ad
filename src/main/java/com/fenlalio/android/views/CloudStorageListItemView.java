/*
 * List row that inflates its layout into itself when constructed and exposes setters for its icon
 * and title. Each setter does nothing if the layout lookup left its view null.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlalio.android.R;

public class CloudStorageListItemView extends RelativeLayout {

    public ImageView iconView;
    public TextView titleView;

    public CloudStorageListItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setupUI(context);
    }

    //
    // Property Accessors
    //

    public void setIcon(int drawableId) {
        if (iconView != null) {
            iconView.setImageResource(drawableId);
        }
    }

    public void setTitle(final String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    //
    // Internal
    //

    public void setupUI(final Context context) {
        // With this view as root, the inflated layout is attached to it and the lookups below
        // search its new children.
        final View view = View.inflate(context, R.layout.cloud_storage_list_item, this);
        if (view != null) {
            this.iconView = view.findViewById(R.id.cloud_storage_icon_view);
            this.titleView = view.findViewById(R.id.cloud_storage_title_view);
        }
    }

}
