/*
 * Dispatches a click by mode. Mode 0 opens a full-size preview of the activity's media in an
 * overlay, mode 1 starts the upgrade prompt from account settings, and any other mode ends or
 * defers text editing in the editor fragment. Each branch casts the shared target to the type it
 * expects, so a mode paired with the wrong target throws ClassCastException.
 */
package app.listeners;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.events.EventCenter;
import app.state.AppState;
import app.ui.EditorRefreshRunnable;
import app.ui.MediaPreviewFragment;
import app.ui.TextEditingFragment;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.SingleMediaViewActivity;
import com.fenlalio.android.activities.UserAccountSettingsActivity;

public final class ClickActionDispatcher implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ClickActionDispatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // mode picks which screen's handler runs for the shared target
        switch (this.mode) {
            case 0: {
                SingleMediaViewActivity singleMediaViewActivity = (SingleMediaViewActivity) this.target;
                // The activity is locked and mediaEditor is checked inside the lock, so repeated
                // taps add at most one preview fragment. While the field stays set, further taps
                // do nothing.
                synchronized (singleMediaViewActivity) {
                    if (singleMediaViewActivity.mediaEditor == null) {
                        Bundle bundle = new Bundle();
                        // The preview key and the thumbnail key both take the same media URL.
                        bundle.putString("mediaPreviewPathKey", singleMediaViewActivity.mediaObject.getUrl());
                        bundle.putString("mediaThumbnailPathKey", singleMediaViewActivity.mediaObject.getUrl());
                        bundle.putBoolean("isStockMediaPreview", false);
                        singleMediaViewActivity.mediaEditor = new MediaPreviewFragment();
                        singleMediaViewActivity.mediaEditor.setArguments(bundle);
                        FragmentTransaction transaction = singleMediaViewActivity.getSupportFragmentManager().beginTransaction();
                        // replace swaps out any fragment already in the container, and the tag
                        // lets the fragment be found again by name.
                        transaction.replace(R.id.preview_overlay_container, singleMediaViewActivity.mediaEditor, "mediaPreviewFragmentTag");
                        transaction.commit();
                        View overlayContainer = singleMediaViewActivity.findViewById(R.id.preview_overlay_container);
                        overlayContainer.setVisibility(View.VISIBLE);
                        // Once the overlay is visible it gets its own listener, so taps on it go
                        // to PreviewOverlayCloseListener with this activity.
                        overlayContainer.setOnClickListener(new PreviewOverlayCloseListener(singleMediaViewActivity));
                    }
                }
                return;
            }
            case 1: {
                UserAccountSettingsActivity userAccountSettingsActivity = (UserAccountSettingsActivity) this.target;
                // Registering first means a purchase that finishes during the upsell is still
                // delivered to the settings screen's receiver.
                EventCenter.registerReceiver(userAccountSettingsActivity.accountUpdateReceiver, "purchaseRegistrarFinished");
                AppState.instance.getTemplateModel().showUpsell(userAccountSettingsActivity, "sideMenu");
                return;
            }
            default: {
                TextEditingFragment textEditingFragment = (TextEditingFragment) this.target;
                // With focus, editing ends at once: focus is cleared, the loss is reported, then a
                // layout refresh is requested, in that order. Without focus, an
                // EditorRefreshRunnable runs on the main thread 200 ms later.
                if (textEditingFragment.hasEditorFocus()) {
                    textEditingFragment.clearEditorFocus();
                    textEditingFragment.notifyTextFocusLost();
                    textEditingFragment.requestLayoutRefresh();
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new EditorRefreshRunnable(), 200);
                }
                return;
            }
        }
    }
}
