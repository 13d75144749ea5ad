/*
 * Lets the user change the current business's type. The list view, with this activity as its
 * delegate, reports the picked id through setBusinessTypeId. Save sends
 * {"user_business":{"business_type_id":id}} for the saved business id, with the result handled by
 * BusinessUpdatedCallback wrapping an error callback bound to this activity.
 */
package com.fenlalio.android.activities;

import com.google.gson.JsonObject;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.fenlalio.android.R;
import com.fenlalio.android.views.EditPickBusinessTypeListView;

import app.listeners.BaseActivity;
import app.listeners.EditBusinessTypeErrorCallback;

import app.welcome.BusinessService;
import app.welcome.BusinessUpdatedCallback;

import app.designs.SessionManager;

import app.business.BusinessTypeListener;

public class EditBusinessTypeActivity extends BaseActivity implements BusinessTypeListener {
    /**
     * Null until a type is picked in the list; while it is null, save just closes the screen
     * without sending a request.
     */
    public String businessTypeId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_edit_business_type);

      EditPickBusinessTypeListView businessTypeList =
          (EditPickBusinessTypeListView)findViewById(R.id.business_types_list_view);
      businessTypeList.setDelegate(this);

      findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          if (null != businessTypeId) {
            BusinessService service = new BusinessService();
            EditBusinessTypeErrorCallback errorCallback =
                new EditBusinessTypeErrorCallback(EditBusinessTypeActivity.this);

            JsonObject newVal = new JsonObject();
            JsonObject businessObj = new JsonObject();
            businessObj.addProperty("business_type_id", businessTypeId);
            newVal.add("user_business", businessObj);

            // The screen is not finished here; what happens after the update is left to the
            // callbacks.
            service.updateBusiness(
                SessionManager.getSavedBusinessId(),
                newVal,
                new BusinessUpdatedCallback(errorCallback));
          } else {
            finish();
          }
        }
      });

      Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
      setSupportActionBar(myToolbar);

      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      myToolbar.setNavigationOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          finish();
        }
      });
    }

    @Override
    public final void setBusinessTypeId(String businessTypeId) {
      // Overwrites any earlier choice, so save uses the latest pick.
      this.businessTypeId = businessTypeId;
    }
}
