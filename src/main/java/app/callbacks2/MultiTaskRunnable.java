package app.callbacks2;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.facebook.FacebookException;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.snackbar.SnackbarManager;
import com.fenlalio.android.R;
import com.fenlalio.android.activities.UserAccountSettingsActivity;

import app.designs.NotificationSettings;
import app.listeners.UserAccountNotificationToggleListener;
import app.state.AppState;

/**
 * Runs one of two jobs chosen by kind. Kind 0 processes a Bundle for a request and reports
 * completion. Any other kind shows a notifications snackbar and switches a toggle off. Each branch
 * casts owner, payload and extra to its own types, so they must match the kind.
 */
public final class MultiTaskRunnable implements Runnable {
    public final Object owner;
    public final Object payload;
    public final Object extra;
    public final int kind;

    public MultiTaskRunnable(Object owner, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
    }
    @Override
    public final void run() {
        switch (kind) {
        case 0:
            final ExperimentTally handler = (ExperimentTally)owner;
            final DesignControlsDelegate.Request request = (DesignControlsDelegate.Request)payload;
            final Bundle values = (Bundle)extra;
            try {
                handler.processValues(values, request);
                // Success reports a null exception. On FacebookException the values are passed as
                // null, so the callee tells the two cases apart by which argument is null.
                handler.onComplete(request, values, null);
            } catch (FacebookException aException) {
                handler.onComplete(request, null, aException);
            }
            break;
        default:
            final CompoundButton toggle = (CompoundButton)owner;
            final String aNotificationsEnabledKey = (String)payload;
            final UserAccountSettingsActivity aUserAccountSettingsActivity = (UserAccountSettingsActivity)extra;
            // Walks up from the toggle to the nearest CoordinatorLayout or content frame to host the snackbar.
            View view = toggle;
            ViewGroup parentGroup = null;
            // A CoordinatorLayout or the android.R.id.content frame ends the search at once. Any
            // other FrameLayout is kept but the walk goes on, so the highest such frame wins. The
            // walk stops when a parent is not a View.
            do {
                if (view instanceof CoordinatorLayout) {
                    parentGroup = (ViewGroup)view;
                    break;
                }
                if (view instanceof FrameLayout) {
                    if (view.getId() == android.R.id.content) {
                        parentGroup = (ViewGroup)view;
                        break;
                    }
                    parentGroup = (ViewGroup)view;
                }
                if (view != null) {
                    final ViewParent parent = view.getParent();
                    if (parent instanceof View) {
                        view = (View)parent;
                    } else {
                        view = null;
                    }
                }
            } while (view != null);
            // Reached only when no FrameLayout or CoordinatorLayout sits above the toggle, as with
            // a detached view.
            if (parentGroup == null) {
                throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
            }
            final LayoutInflater inflater = LayoutInflater.from(parentGroup.getContext());
            final TypedArray attributes = parentGroup.getContext().obtainStyledAttributes(Snackbar.SNACKBAR_BUTTON_STYLE_ATTR);
            // A value of -1 means the theme sets no snackbar button style, so the older design
            // layout is inflated instead.
            final int buttonStyleId = attributes.getResourceId(0, -1);
            attributes.recycle();
            final SnackbarContentLayout content = (SnackbarContentLayout)inflater.inflate(
                    buttonStyleId != -1 ? R.layout.mtrl_layout_snackbar_include : R.layout.design_layout_snackbar_include,
                    parentGroup, false);
            final BaseTransientBottomBar snackbar = new Snackbar(parentGroup, content, content);
            ((SnackbarContentLayout)snackbar.view.getChildAt(0)).getMessageView()
                    .setText("Please turn on notifications in your Android Settings app.");
            // This is an explicit time in milliseconds, used instead of a LENGTH constant.
            snackbar.duration = 3000;
            snackbar.view.setBackgroundColor(AppState.instance.appContext.getColor(R.color.riplLightGrey));
            // Hands the snackbar to the manager: updates the current or queued record, or shows it.
            final SnackbarManager manager = SnackbarManager.getInstance();
            final int duration = snackbar.duration;
            final SnackbarManager.Callback callback = snackbar.managerCallback;
            // All record changes happen under manager.lock, the lock the manager itself uses, so
            // they cannot interleave with its own show or dismiss handling.
            synchronized (manager.lock) {
                // If this snackbar is already showing, only its timeout restarts. Pending messages
                // keyed by the record are removed before the new timeout is scheduled.
                if (manager.isCurrentSnackbarLocked(callback)) {
                    final SnackbarManager.SnackbarRecord current = manager.currentSnackbar;
                    current.duration = duration;
                    manager.handler.removeCallbacksAndMessages(current);
                    manager.scheduleTimeoutLocked(manager.currentSnackbar);
                } else {
                    final SnackbarManager.SnackbarRecord next = manager.nextSnackbar;
                    // If this snackbar is already queued, only the queued duration changes, so no
                    // second record is created.
                    if (next != null && callback != null && next.callback.get() == callback) {
                        manager.nextSnackbar.duration = duration;
                    } else {
                        manager.nextSnackbar = new SnackbarManager.SnackbarRecord(duration, callback);
                    }
                    final SnackbarManager.SnackbarRecord shown = manager.currentSnackbar;
                    // When nothing is showing, or cancelling the shown record with 4 returns
                    // false, the queued record is shown now. Otherwise it waits for the current
                    // one to go.
                    if (shown == null || !manager.cancelSnackbarLocked(shown, 4)) {
                        manager.currentSnackbar = null;
                        final SnackbarManager.SnackbarRecord queued = manager.nextSnackbar;
                        if (queued != null) {
                            manager.currentSnackbar = queued;
                            manager.nextSnackbar = null;
                            final SnackbarManager.Callback queuedCallback = queued.callback.get();
                            // The record's callback reference can yield null once its snackbar is
                            // gone. Clearing currentSnackbar then keeps a dead record from
                            // blocking later snackbars.
                            if (queuedCallback != null) {
                                queuedCallback.show();
                            } else {
                                manager.currentSnackbar = null;
                            }
                        }
                    }
                }
            }
            // The listener is detached first so that setChecked(false) does not fire it and
            // re-enter this path. A fresh listener is attached afterwards.
            toggle.setOnCheckedChangeListener(null);
            toggle.setChecked(false);
            NotificationSettings.setNotificationEnabled(
                    aNotificationsEnabledKey, false);
            toggle.setOnCheckedChangeListener(new UserAccountNotificationToggleListener(
                    aNotificationsEnabledKey, aUserAccountSettingsActivity));
            break;
        }
    }
}
