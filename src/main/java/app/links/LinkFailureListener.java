package app.links;

import android.net.Uri;

import androidx.annotation.NonNull;

import app.callback2.ResultCallback;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Hands a failed dynamic link lookup to the result callback as an error with no Uri.
 */
public final class LinkFailureListener implements OnFailureListener {
    public final ResultCallback<Uri> callback;

    public LinkFailureListener(ResultCallback<Uri> callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(@NonNull Exception e) {
        callback.onResult(e, null);
    }
}
