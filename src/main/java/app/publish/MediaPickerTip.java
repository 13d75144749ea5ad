/*
 * A Runnable that, each time it runs, shows the media picker logo tip string as a long toast on
 * AppState's display context.
 */
package app.publish;

import android.content.Context;
import android.widget.Toast;

import com.fenlalio.android.R;

import app.state.AppState;

public final class MediaPickerTip implements Runnable {
  public final int messageId;
  public MediaPickerTip() {
    messageId = R.string.media_picker_logo_tip_toast_text;
  }
  @Override
  public final void run() {
    int message = messageId;

      AppState app = AppState.instance;
      Context ctx = app.displayContext;
      Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();


  }
}
