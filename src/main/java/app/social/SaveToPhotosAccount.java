/*
 * Represents a pseudo-account that, instead of posting to a network, switches on saving the post
 * to the device's photos, subject to storage permission. Its selection state is the current
 * draft's save flag, mirrored in a stored preference. It never has an account.
 */
package app.social;

import com.fenlalio.android.R;

import app.analytics.SharedPrefs;
import app.callback2.PostActionListener;
import app.publish.StoragePermissions;
import app.state.AppState;

public final class SaveToPhotosAccount extends SocialNetworkAccount {
    public PostActionListener callback;

    /**
     * Reports the outcome to the callback stored by finishConnect. The result is true only when
     * storage permission is held and both the flag and the preference were set.
     */
    public final void saveIfPermitted() {
        boolean allowed = true;
        if (new StoragePermissions().hasStoragePermissions()) {
            AppState.instance.mixState.saveToPhotosFlag = true;
            SharedPrefs.putBoolean2("enabledSaveToCameraRoll", true);
        } else {
            allowed = false;
        }
        PostActionListener listener = this.callback;
        if (listener != null) {
            listener.onAccountSourceChanged(null, null, allowed);
        }
    }

    @Override
    public final void resetPendingState() {
        AppState.instance.mixState.saveToPhotosFlag = false;
        SharedPrefs.putBoolean2("enabledSaveToCameraRoll", false);
    }

    @Override
    public final void finishConnect(PostActionListener callback) {
        this.callback = callback;
        if (new StoragePermissions().hasStoragePermissions()) {
            saveIfPermitted();
        } else {
            // Without permission, only the request (code 2) is made; the callback stays stored for
            // a later saveIfPermitted call.
            new StoragePermissions().requestStoragePermissions(callback.getActivity(), 2);
        }
    }

    @Override
    public final boolean isSelected() {
        return AppState.instance.mixState.shouldSaveToPhotos();
    }

    @Override
    public final String getNetworkKey() {
        return "Save to Photos";
    }

    @Override
    public final int getShareIconResId() {
        return R.drawable.save_to_photos_gradient_icon;
    }

    @Override
    public final String getNetworkLabel() {
        return "Save to Photos";
    }

    @Override
    public final boolean hasAccount() {
        return false;
    }
}
