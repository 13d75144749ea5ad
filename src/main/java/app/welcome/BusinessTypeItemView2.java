/*
 * Shows one selectable business type in the welcome flow as a checkbox, a name label and a
 * Glide-loaded icon, all inflated from a layout. setBusinessType must run before setChecked or
 * getBusinessTypeId, because it binds the child views and stores the descriptor those methods use.
 * Clicks on the checkbox and on the whole row go to separate handlers, each given this view.
 */
package app.welcome;

import android.content.Context;
import android.webkit.ValueCallback;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlalio.android.R;

import java.util.Locale;

import app.social.ProviderDescriptor;
import app.state.AppState;
import app.ui2.BusinessTypeSelectionCallback;

public final class BusinessTypeItemView2 extends LinearLayout {
   public CheckBox businessTypeCheckBox;
   public TextView businessTypeNameLabel;
   public ImageView businessTypeIcon;
   public ProviderDescriptor businessType;
   public ValueCallback<BusinessTypeItemView2> selectionCallback;

   public BusinessTypeItemView2(Context context, BusinessTypeSelectionCallback selectionCallback) {
      super(context);
      inflate(context, R.layout.welcome_business_type_item, this);
      // Stored as a ValueCallback typed on this view, so a handler can report which item was
      // chosen.
      this.selectionCallback = selectionCallback;
   }

   public void setChecked(boolean isChecked) {
      if(isChecked) {
         this.businessTypeCheckBox.setChecked(isChecked);
      } else {
         this.businessTypeCheckBox.setChecked(isChecked);
      }

   }

   public String getBusinessTypeId() {
      return this.businessType.id;
   }

   public void setBusinessType(ProviderDescriptor businessType) {
      this.businessType = businessType;
      this.businessTypeNameLabel = (TextView)this.findViewById(R.id.business_type_name_label);
      this.businessTypeNameLabel.setText(this.businessType.name);
      // Trimmed, lower-cased name with spaces replaced by underscores
      this.businessTypeNameLabel.setContentDescription(this.businessType.name != null?this.businessType.name.trim().toLowerCase(Locale.getDefault()).replace(" ", "_"):"");
      this.businessTypeIcon = (ImageView)this.findViewById(R.id.business_type_icon_url);
      Glide.with(AppState.instance.appContext).load(this.businessType.iconUrl).into(this.businessTypeIcon);
      this.businessTypeCheckBox = (CheckBox)this.findViewById(R.id.checkbox);
      // Listeners are set on every call, replacing earlier ones if the view is bound to another
      // type.
      this.businessTypeCheckBox.setOnClickListener(new BusinessTypeClickHandlerTwo(this));
      this.setOnClickListener(new BusinessTypeClickListener(this));
   }
}
