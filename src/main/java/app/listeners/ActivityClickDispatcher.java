/*
 * Maps a click to one of four actions, keyed by mode. Mode 0 closes the business-management
 * screen, mode 1 hides the template preview, mode 2 opens a web page in a viewer the system picks,
 * and any other mode closes the collections screen. The stored Context is cast in each branch, so
 * it must be the screen that matches its mode.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.ripl.helpers.AppHelpers;

import com.fenlalio.android.activities.ManageUserBusinessesActivity;
import com.fenlalio.android.activities.TemplatePreviewActivity;
import com.fenlalio.android.controls.AlkaiPostIntentButton;
import com.fenlalio.android.alnevel.activities.ESCollectionsActivity;

public final class ActivityClickDispatcher implements View.OnClickListener {
    public final int mode;
    public final Context context;

    public ActivityClickDispatcher(Context context, int i) {
        this.mode = i;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // mode picks which screen's handler runs for the shared context
        switch (this.mode) {
            case 0: {
                Activity activity = (ManageUserBusinessesActivity) this.context;
                activity.finish();
                return;
            }
            case 1: {
                TemplatePreviewActivity templatePreviewActivity = (TemplatePreviewActivity) this.context;
                templatePreviewActivity.hidePreview();
                return;
            }
            case 2: {
                Context buttonContext = this.context;
                AppHelpers.isStaging();
                Uri uri = Uri.parse("https://partner.example/?s=postIntents_app");
                // The VIEW action with a web URI lets the system choose the app that handles it,
                // and null options start it with the default behaviour.
                ContextCompat.startActivity(buttonContext, new Intent("android.intent.action.VIEW", uri), null);
                return;
            }
            default: {
                Activity activity = (ESCollectionsActivity) this.context;
                activity.finish();
                return;
            }
        }
    }
}
