/*
 * A selectable row for one business type. setBusinessType binds the type's name to the inflated
 * label and installs a click handler that sends the row to the callback given at construction.
 * applySelection switches between plain and highlighted colors. Selection colors default to a
 * white background and can be changed through the setters.
 */
package app.welcome;

import android.content.Context;
import android.graphics.Color;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlalio.android.R;

import app.social.ProviderDescriptor;
import app.ui2.PickBusinessTypeCallback;

public final class BusinessTypeItemView extends RelativeLayout {
    public int selectionBackgroundColor;
    public int selectionTextColor;
    public BusinessTypeItemView(Context context, PickBusinessTypeCallback valueCallback) {
        super(context);

        inflate(context, R.layout.business_type_item, this);

        callback = valueCallback;

        selectionBackgroundColor = Color.WHITE;
        selectionTextColor = -16777216;
    }

    public TextView nameLabel;
    public ProviderDescriptor businessType;
    /**
     * Receives the row on click; the constructor stores its PickBusinessTypeCallback here.
     */
    public ValueCallback<BusinessTypeItemView> callback;

    public String getBusinessTypeId() {
        return businessType.id;
    }

    public int getSelectionBackgroundColor() {
        return selectionBackgroundColor;
    }

    public int getSelectionTextColor() {
        return selectionTextColor;
    }

    public void setSelectionBackgroundColor(int selectionBackgroundColor) {
        this.selectionBackgroundColor = selectionBackgroundColor;
    }

    public void setSelectionTextColor(int selectionTextColor) {
        this.selectionTextColor = selectionTextColor;
    }

    /**
     * Must run before applySelection or getBusinessTypeId, which read nameLabel and businessType.
     */
    public void setBusinessType(ProviderDescriptor type) {
        businessType = type;
        nameLabel = (TextView) findViewById(R.id.business_type_name_label);
        nameLabel.setText(businessType.name);
        setOnClickListener(new BusinessTypeClickHandler(this));
    }

    public final void applySelection(boolean selected) {
        if (!selected) {
            nameLabel.setTextColor(-16777216);
            // Color.alpha(0) evaluates to 0, so the unselected background is fully transparent.
            setBackgroundColor(Color.alpha(0));
        } else {
            TextView label = nameLabel;
            label.setTextColor(getSelectionTextColor());
            setBackgroundColor(getSelectionBackgroundColor());
        }
    }
}
