package app.publish;

import android.app.Activity;
import android.content.Intent;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.fenlalio.android.R;

import app.state.AppState;

/**
 * End of PostPresenter's draft flow: a ready intent opens the editor from the presenter's activity,
 * a null intent shows the failure message. Either way the presenter is told the flow has ended.
 */
public final class ShareResultCallback implements ValueCallback<Intent> {
    public final PostPresenter<?> presenter;

    public ShareResultCallback(PostPresenter<?> presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onReceiveValue(Intent intent) {
        Activity activity = this.presenter.viewRef.get();
        if (intent != null) {
            if (activity != null) {
                activity.startActivity(intent);
            }
        } else {
            Toast.makeText(AppState.instance.displayContext, R.string.create_post_failed, Toast.LENGTH_LONG).show();
        }
        this.presenter.onSuccess();
    }
}
