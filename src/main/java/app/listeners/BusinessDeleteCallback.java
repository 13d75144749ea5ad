/*
 * Handles the result of a request to delete a business from the business info screen. On success
 * it clears the saved business id and then picks the next screen based on how many businesses the
 * session still lists. On failure it shows the error in a toast. Both paths hide the activity's
 * wait view.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.BusinessInfoActivity;
import com.fenlalio.android.activities.ManageUserBusinessesActivity;

import java.util.List;

import app.designs.SessionManager;
import app.engagement.BusinessProfile;
import app.state.AppState;
import app.welcome.BusinessService;

public final class BusinessDeleteCallback implements BusinessService.BusinessUpdateCallback {
    public final BusinessInfoActivity activity;

    public BusinessDeleteCallback(BusinessInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Exception e, boolean success) {
        if (success) {
            activity.waitView.setVisibility(View.INVISIBLE);
            // The id is cleared first so that no deleted business stays selected; with exactly one
            // business left, the next step selects that one instead.
            SessionManager.getInstance().setBusinessId(null);

            List<BusinessProfile> userBusinesses = SessionManager.getInstance().getBusinesses();
            if (userBusinesses.size() == 1) {
                SessionManager.getInstance().setBusinessId(userBusinesses.get(0).businessId);
            }

            // Zero or one remaining business keeps the user here and reloads the screen. Two or
            // more open the business management screen; for example, three left opens it with no
            // business selected.
            if (userBusinesses.size() <= 1) {
                activity.refreshBusinessInfo();
            }
            else {
                Intent intent = new Intent(activity, ManageUserBusinessesActivity.class);
                activity.startActivity(intent);
            }
        }
        else {
            // The toast text is the localized prefix followed directly by the exception message,
            // so this branch relies on e being non-null whenever success is false.
            String error = activity.getString(R.string.error_deleting_user_business) + e.getMessage();
            Toast.makeText(AppState.instance.displayContext, error, Toast.LENGTH_LONG).show();
            activity.waitView.setVisibility(View.INVISIBLE);
        }
    }
}
