/*
 * Receives the editor snapshot from the web view and saves it as the mix's image before finishing
 * the snap step. A base64 PNG data URL is decoded and scaled using the preview and output sizes. A
 * null or "null" value falls back to the web view's own snap bitmap, and only when that is also
 * missing does the user see an error and loading stop.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.widget.Toast;

import app.analytics.BitmapUtils;
import app.editor.EditorState;
import app.state.AppState;
import com.fenlalio.android.R;
import com.fenlalio.android.activities.EditActivity;
import social.oauth.ThumbnailCache;

public final class EditSnapCallback implements ValueCallback {
   public final EditActivity activity;

   public EditSnapCallback(EditActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onReceiveValue(Object value) {
      // With no mix model the value is dropped, and neither onSnapFinished nor setLoading is
      // called.
      if(this.activity.getMixModel() != null) {
         if(value != null && !value.toString().equals("null")) {
            MixFlowBaseActivity mixActivity = this.activity;
            mixActivity.getClass();
            // Strips the PNG data-URL prefix before decoding.
            byte[] bytes = Base64.decode(value.toString().replace("data:image/png;base64,", ""), Base64.DEFAULT);
            Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            new BitmapUtils();
            Bitmap scaled = BitmapUtils.scaleBitmap(mixActivity.getMixModel().getPreviewSize(), mixActivity.getMixModel().getOutputSize(), decoded);
            EditorState mixModel = mixActivity.getMixModel();
            // Both branches mark the mix not ready and create the ThumbnailCache on first use
            // before saving, then report the finished snap.
            mixModel.isReady = false;
            if(mixModel.imageRenderer == null) {
               mixModel.imageRenderer = new ThumbnailCache();
            }

            mixModel.imageRenderer.saveBitmap(scaled);
            EditActivity.onSnapFinished(this.activity);
         } else {
            Bitmap snapBitmap = this.activity.webView.getSnapBitmap();
            if(snapBitmap != null) {
               EditorState mixModel = this.activity.getMixModel();
               mixModel.isReady = false;
               if(mixModel.imageRenderer == null) {
                  mixModel.imageRenderer = new ThumbnailCache();
               }

               mixModel.imageRenderer.saveBitmap(snapBitmap);
               EditActivity.onSnapFinished(this.activity);
            } else {
               Toast.makeText(AppState.instance.displayContext, R.string.error_creating_snap_text, Toast.LENGTH_LONG).show();
               this.activity.setLoading(false);
            }
         }

      }
   }
}
