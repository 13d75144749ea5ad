/*
 * Final step of a post copy. It takes the loaded EditorState, fills it from the copy's
 * ProgressState and the current business, and hands it to the progress view through onPostReady.
 * When loading failed, it shows a toast and calls onSuccess on the progress view instead.
 */
package app.publish;

import com.google.gson.JsonObject;
import android.content.Context;
import android.widget.Toast;
import app.analytics.SharedPrefs;
import app.util.StringUtils;
import app.designs.SessionManager;
import app.editor.EditorState;
import app.engagement.AccountInfo;
import app.engagement.BusinessProfile;
import app.state.AppState;
import app.state.UiStrings;

public final class PostCopyCallback implements ConfigLoader.LoadCallback {
  public final DownloadCallback owner;
  public PostCopyCallback(DownloadCallback owner) {
    this.owner = owner;
  }
  /** {@inheritDoc} */
  @Override
  public final void onLoaded(EditorState state, boolean success) {
    if (success) {
      DownloadCallback parent = owner;
      ProgressState copy = parent.copyTask;
      PostEditor.EditListener prog = parent.progressView;
      boolean isAdmin = parent.allowCopy;

      JsonObject json = copy.jsonData;
      // A missing jsonData becomes an empty object, so documentJson is never null after this step.
      state.documentJson = json == null ? new JsonObject() : json;

      // callToAction is overwritten only when secondaryUrl is set; otherwise the loaded value
      // stays.
      String cta = copy.secondaryUrl;
      if (cta != null) {
        state.callToAction = cta;
      }

      // Caption, watermark, isEnabled and watermarkUrl are rewritten only for a dirty task. A
      // clean task keeps what loadConfig produced.
      if (copy.dirty) {
        String caption = copy.primaryUrl;
        if (caption != null) {
          SessionManager mgr = SessionManager.getInstance();
          // The attribution line is always added without pro or preview. Otherwise the
          // preference decides, and it defaults to true when unset.
          boolean includeAttrib =
              !mgr.hasProOrPreview() || SharedPrefs.getBoolean2("showViaRiplText", true);
          if (includeAttrib) {
            StringBuilder builder = StringUtils.newBuilder(caption);
            // For example, caption "Hi" becomes "Hi", then a space, a newline, the hashtag text
            // and the fixed via suffix.
            builder.append(" \n").append(UiStrings.hashtagText).append(" via videoapp.example");
            caption = builder.toString();
          }
        } else {
          caption = null;
        }
        state.caption = caption;
        AccountInfo current = SessionManager.getInstance().currentBusiness;
        // The watermark follows the current business's showLogoFlag. If there is no current
        // business, it falls back to the stored profile's logoFlag, and it is false when neither
        // exists.
        if (current != null) {
          state.hasWatermark = current.showLogoFlag;
        } else {
          BusinessProfile profile = SessionManager.getInstance().findCurrentBusinessProfile();
          state.hasWatermark = profile != null && profile.logoFlag;
        }

        boolean show;
        if (SessionManager.getInstance().isRiplEnabled()) {
          SessionManager manager = SessionManager.getInstance();
          AccountInfo account = manager.currentBusiness;
          boolean logoEnabled;
          if (account != null) {
            logoEnabled = account.showLogoFlag;
          } else {
            BusinessProfile business = manager.findCurrentBusinessProfile();
            logoEnabled = business != null && business.logoFlag;
          }
          // isEnabled is the inverse of that same logo setting, but only when isRiplEnabled is
          // true. So a shown logo gives false, a hidden logo gives true, and it is always false
          // otherwise.
          show = !logoEnabled;
        } else {
          show = false;
        }
        state.isEnabled = show;
        state.watermarkUrl = null;
      }
      prog.onPostReady(state, isAdmin);
    } else {
      AppState app = AppState.instance;
      String message = "We were unable to make a copy of this post. "
          + "Please check your network connection or try again later.";
      Context context = app.displayContext;
      Toast.makeText(context, message, Toast.LENGTH_LONG).show();
      owner.progressView.onSuccess();
    }
  }
}
