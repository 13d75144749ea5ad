/*
 * Connector that, after the basic login and server connect succeed, requests the extra permissions
 * a subclass lists in getPermissionList. A full connection means that list plus public_profile.
 * When the extra login is needed, onLoginComplete stores reauthCallback, which
 * invokePendingCallback fires on the next successful connect.
 */
package app.facebook;

import android.webkit.ValueCallback;

import app.callback2.PostActionListener;
import app.designs.SessionManager;
import app.listeners.BaseSocialConnectActivity;

import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

public class ReadPermissionConnector extends FacebookConnector {
    /**
     * Success report for the extra-permission login; fired only when pendingCallback is already
     * null.
     */
    public ValueCallback reauthCallback;

    @Override
    public List<String> getPermissions() {
        List permissionList = getPermissionList();
        permissionList.addAll(super.getPermissions());
        return permissionList;
    }

    /**
     * Whether the current Facebook token holds every permission of getPermissions.
     */
    public boolean isGranted() {
        return hasPermissions(getPermissions());
    }

    @Override
    public final void invokePendingCallback() {
        ValueCallback callback = this.pendingCallback;
        if (callback != null) {
            callback.onReceiveValue(null);
            this.pendingCallback = null;
        } else {
            ValueCallback reauth = this.reauthCallback;
            if (reauth != null) {
                reauth.onReceiveValue(null);
                this.reauthCallback = null;
            }
        }
    }

    @Override
    public final void onLoginComplete(BaseSocialConnectActivity activity) {
        if (SessionManager.getInstance().isLoggedIn() && hasPublicPermissions()) {
            PostActionListener postActionListener = this.listener;
            if (postActionListener != null) {
                postActionListener.onAccountSourceChanged(null, null, true);
                return;
            }
            return;
        }
        this.reauthCallback = new ValueCallback() {
            @Override
            public final void onReceiveValue(Object value) {
                PostActionListener postActionListener = ReadPermissionConnector.this.listener;
                if (postActionListener != null) {
                    postActionListener.onAccountSourceChanged(null, null, true);
                }
            }
        };
        // Asks only for the subclass's extra permissions; the base list is empty.
        LoginManager.getInstance().logIn(activity, getPermissionList());
    }

    public ArrayList getPermissionList() {
        return new ArrayList();
    }
}
