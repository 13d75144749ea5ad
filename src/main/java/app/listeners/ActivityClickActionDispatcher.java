/*
 * Routes one click to one of four screen actions, picked by the mode fixed at construction. Modes
 * 0 and 2 close a media screen or a collection screen, mode 1 starts an upgrade prompt from
 * account settings, and any other mode asks the editor to add a caption. The target is stored
 * untyped and cast only inside the chosen branch, so the caller must pair each mode with the
 * matching screen or fragment. A mismatch throws ClassCastException when the view is clicked.
 */
package app.listeners;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.analytics.AnalyticsTracker;
import app.events.EventCenter;
import app.state.AppState;
import app.ui.TextEditingFragment;

import com.fenlalio.android.activities.SingleMediaViewActivity;
import com.fenlalio.android.activities.UserAccountSettingsActivity;
import com.fenlalio.android.alnevel.activities.ESCollectionDetailActivity;

public final class ActivityClickActionDispatcher implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ActivityClickActionDispatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // mode picks which screen's handler runs for the shared target
        switch (this.mode) {
            case 0: {
                Activity activity = (SingleMediaViewActivity) this.target;
                activity.finish();
                return;
            }
            case 1: {
                UserAccountSettingsActivity userAccountSettingsActivity = (UserAccountSettingsActivity) this.target;
                // The receiver is registered before the upsell is shown, so a purchase that
                // finishes while the prompt is open still reaches the settings screen.
                EventCenter.registerReceiver(userAccountSettingsActivity.accountUpdateReceiver, "purchaseRegistrarFinished");
                AppState.instance.getTemplateModel().showUpsell(userAccountSettingsActivity, "sideMenu");
                return;
            }
            case 2: {
                Activity activity = (ESCollectionDetailActivity) this.target;
                activity.finish();
                return;
            }
            default: {
                TextEditingFragment textEditingFragment = (TextEditingFragment) this.target;
                // The caption event is logged before any request is sent, whatever mode the editor
                // is in.
                new AnalyticsTracker().trackPostEvent(AppState.instance.serverModel, "extraCaptionAdded", null);
                // Editor mode 0 asks for text on every slide; any other mode sends the same
                // request with showOnAllSlides false, so the new caption stays on one slide.
                if (textEditingFragment.currentMode == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("showOnAllSlides", true);
                    EventCenter.sendWithExtras(bundle, "requestAddText");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("showOnAllSlides", false);
                    EventCenter.sendWithExtras(bundle, "requestAddText");
                }
                return;
            }
        }
    }
}
