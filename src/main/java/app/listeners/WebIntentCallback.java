/*
 * Receives the Intent produced for a catalog selection and starts it from the parent callback's
 * activity; a null value shows the create-post failure toast instead.
 */
package app.listeners;

import android.content.Intent;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.fenlalio.android.R;
import app.state.AppState;

public final class WebIntentCallback implements ValueCallback {
   public final CatalogSelectCallback parent;

   public WebIntentCallback(CatalogSelectCallback parent) {
      this.parent = parent;
   }

   @Override
   public final void onReceiveValue(Object value) {
      Intent intent = (Intent)value;
      if(intent != null) {
         this.parent.activity.startActivity(intent);
      } else {
         Toast.makeText(AppState.instance.displayContext, R.string.create_post_failed, Toast.LENGTH_LONG).show();
      }
   }
}
