/*
 * Handles a tap on one business row. It makes that business current in SessionManager, recolors
 * every row in the same list, then logs a "businessSwitched" analytics event with the chosen
 * business's name, ID and type.
 */
package app.welcome;

import android.view.View;
import android.widget.LinearLayout;

import app.analytics.AnalyticsTracker;
import app.designs.SessionManager;
import app.engagement.BusinessProfile;
import app.state.AppState;

import org.json.JSONObject;

public final class BusinessSwitchListener implements View.OnClickListener {
    public final UserBusinessItemView owner;

    public BusinessSwitchListener(UserBusinessItemView userBusinessItemView) {
        owner = userBusinessItemView;
    }

    @Override
    public final void onClick(View v) {
        String selectedBusinessId = owner.model.businessId;
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.setBusinessId(selectedBusinessId);
        LinearLayout parentLayout = (LinearLayout) owner.getParent();
        // The parent must be a LinearLayout whose children are all UserBusinessItemView rows, or
        // the cast throws. Each row recolors by comparing its own ID with
        // SessionManager.getSavedBusinessId().
        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            ((UserBusinessItemView) parentLayout.getChildAt(i)).updateSelectionColor();
        }
        BusinessProfile businessProfile = owner.model;
        AnalyticsTracker analyticsTracker = AppState.instance.getPostModel();
        JSONObject properties = new JSONObject();
        String businessName = businessProfile.getBusinessName();
        AnalyticsTracker.putIfNotNull("businessName", businessName, properties);
        String businessId = businessProfile.businessId;
        AnalyticsTracker.putIfNotNull("businessId", businessId, properties);
        String businessTypeId = businessProfile.businessType.id;
        // A null type name is logged as an empty string rather than a null. The type ID comes
        // straight from businessType, not from resolveBusinessType().
        String businessTypeName = businessProfile.resolveBusinessType().name != null
                ? businessProfile.resolveBusinessType().name : "";
        AnalyticsTracker.putIfNotNull("businessTypeId", businessTypeId, properties);
        AnalyticsTracker.putIfNotNull("businessTypeName", businessTypeName, properties);
        analyticsTracker.logEventWithProperties("businessSwitched", properties);
    }
}
