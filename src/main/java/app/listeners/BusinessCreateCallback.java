/*
 * Handles the result of creating a business. On success it stores the new business id in the
 * session singleton and closes the create activity. On failure it shows a long toast with a
 * localized error prefix followed by the exception message.
 */
package app.listeners;

import android.content.Context;
import android.widget.Toast;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.CreateBusinessActivity;

import app.state.AppState;
import app.designs.SessionManager;
import app.welcome.BusinessService;

public final class BusinessCreateCallback implements BusinessService.BusinessCreateCallback {

    public final CreateBusinessActivity activity;

    public BusinessCreateCallback(CreateBusinessActivity activity) {

        this.activity = activity;
    }

    /*  ---------------------------------------------------
        CALLBACKS
        ---------------------------------------------------*/
    @Override
    public void onResult(boolean isSuccess, Exception err, String businessId) {

        if (isSuccess) {

            SessionManager extracted = SessionManager.getInstance();
            extracted.setBusinessId(businessId);
            this.activity.finish();
        } else {

            Context appContext = AppState.instance.appContext;
            String rawMsg = appContext.getString(R.string.error_creating_user_business);
            // The message is appended with no separator, so the resource string must supply any
            // spacing. err is dereferenced, so a failed result must carry a non-null exception.
            String msg = rawMsg + err.getMessage();
            // The text comes from the application context, but the toast is shown on the display
            // context held by AppState.
            Context context = AppState.instance.displayContext;
            int length = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(context, msg, length);

            toast.show();
        }
    }
}
