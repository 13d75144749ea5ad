/*
 * Handles the end of a post download during a post copy. On success it fills the progress bar for
 * this step, points the shared ConfigLoader's holder at a CopyListenerAdapter wrapping this
 * object, builds a new EditorState from the SocialPost, and starts a PhotoUploader whose callback
 * is a MusicPreparer; the chain reports back through a PostCopyCallback that also wraps this
 * object. copyTask and progressView are the state that later steps read back through that wrapper.
 * On failure it shows a toast and closes the progress view.
 */
package app.publish;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import android.content.Context;
import android.widget.Toast;

import app.analytics.JsonUtils;
import app.designs.PhotoUploader;
import app.designs.SessionManager;
import app.editor.EditorState;
import app.engagement.EngagementList;
import app.engagement.SocialPost;
import app.events.EventCenter;
import app.state.AppState;

public final class DownloadCallback implements FileDownloader.DownloadListener {
  public final ProgressState copyTask;
  public final PostEditor.EditListener progressView;
  public final SocialPost post;
  /**
   * allowCopy is not read here; PostCopyCallback passes it unchanged as the second argument of
   * onPostReady.
   */
  public final boolean allowCopy;
  public DownloadCallback(ProgressState copyTask,
      PostEditor.EditListener progressView,
      SocialPost post,
      boolean allowCopy) {
    this.copyTask = copyTask;
    this.progressView = progressView;
    this.post = post;
    this.allowCopy = allowCopy;
  }

  /** {@inheritDoc} */
  @Override
  public final void onFinished(String error, String destination, boolean success) {
    if (success) {
      copyTask.currentProgress = 100.0F;
      float currentProgress = copyTask.currentProgress;
      float currentWeight = copyTask.currentWeight;
      float p = currentWeight * currentProgress;
      float weight = copyTask.totalWeight;
      float k = copyTask.baseProgress;
      // Overall progress is totalWeight * baseProgress + currentWeight * currentProgress,
      // truncated to int. With totalWeight 0.4, baseProgress 0, currentWeight 0.6 and
      // currentProgress 100, the result is 0 + 60 = 60.
      int progress = (int) (weight * k + p);
      progressView.setProgress(progress);
      // Success; kick off URL-based media copy
      ProgressState task = this.copyTask;
      SocialPost post = this.post;
      PostCopyCallback onCopyFinished = new PostCopyCallback(this);
      CopyListenerAdapter listener = new CopyListenerAdapter(this);
      // Wire up the shared copier's progress listener and start the copy

        ConfigLoader copier = task.loader;

        // This must be set before any music download starts, because MusicDownloadCallback casts
        // holder to CopyListenerAdapter.
        copier.holder = listener;

      EditorState state = new EditorState();

      state.campaignName = post.id;
      if (post.isDraft()) {
        state.sourceId = post;
      }
        String headline = post.headlineText;
        String body = post.bodyText;
        state.headlineText = headline;
        state.bodyText = body;


      EventCenter.broadcast("mixModelChanged");
      state.aspectRatio = post.aspectRatio;
      boolean globalWatermark = SessionManager.getInstance().currentBusiness.showLogoFlag;

      String inputData = post.templateInputData;
      JsonElement element = JsonUtils.parseElement(inputData);
      JsonObject obj;
        if (element != null && (element instanceof JsonObject)) {
          obj = (JsonObject) element;
        } else {
          obj = null;
        }
      // showEndCard overrides the business logo flag only when templateInputData parses to a JSON
      // object. Otherwise the flag is used directly, and it is also passed as optBoolean's
      // fallback.
      state.hasWatermark = obj != null ? JsonUtils.optBoolean(obj, "showEndCard", globalWatermark) : globalWatermark;

      // Any outputType other than "image", including null, gives "animated".
      state.animationStyle = "image".equals(post.outputType) ? "static" : "animated";
        MusicPreparer musicPreparer = new MusicPreparer(copier, onCopyFinished, post);
      PhotoUploader photoUploader = new PhotoUploader();

        // The uploader copies its own list of the post's media files, one at a time.
        EngagementList mediaList = photoUploader.photoList = post.mediaFiles != null ? new EngagementList(post.mediaFiles) : new EngagementList();
        photoUploader.callback = musicPreparer;
        photoUploader.batch = state;
        photoUploader.totalCount = mediaList.size();
        photoUploader.completedCount = 0;
        photoUploader.uploadNextPhoto();


    } else {
      AppState app = AppState.instance;
      String message = "We were unable to make a copy of this post. "
          + "Please check your network connection or try again later.";
      Context context = app.displayContext;
      Toast.makeText(context, message, Toast.LENGTH_LONG).show();
      // On this failure path, onSuccess is the closing call to the progress view.
      // PostCopyCallback's failure branch makes the same call.
      progressView.onSuccess();
    }
  }

}
