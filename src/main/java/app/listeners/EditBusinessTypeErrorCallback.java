package app.listeners;

import android.content.Context;
import android.widget.Toast;

import com.fenlalio.android.activities.EditBusinessTypeActivity;

import app.state.AppState;
import app.welcome.BusinessService;

public final class EditBusinessTypeErrorCallback implements BusinessService.BusinessUpdateCallback {
    private final EditBusinessTypeActivity activity;

    public EditBusinessTypeErrorCallback(EditBusinessTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Exception e, boolean success) {
        // On failure only a long toast appears; the screen closes
        // either way, and the exception is not shown.
        if (!success) {
            Context ctx = AppState.instance.appContext;
            Toast.makeText(ctx, "We had a problem updating your business type.", Toast.LENGTH_LONG).show();
        }

        this.activity.finish();
    }
}
