package app.publish;

import java.util.ArrayList;
import java.util.HashSet;

import app.editor.DesignState;
import app.editor.EditorState;
import app.engagement.SocialPost;
import app.music.MusicTrack;
import app.music.CatalogMusicTrack;
import app.state.AppState;
import app.template.ChoiceItem;
import app.template.MusicTemplate;

/**
 * Handles completion of music download during deep copy.
 * Propagates decision to copier or error to analytics.
 */
public final class MusicDownloadCallback implements CatalogMusicTrack.MusicDownloadListener {

  /** Reference to the current copy model for updating track. */
  public final EditorState post;
  public final MusicTrack musicSource;
  public final ConfigLoader.LoadCallback callback;
  /** Reference to the owning copier for dispatching decisions. */
  public final ConfigLoader copier;
  public final SocialPost postData;

  /**
   * Creates a MusicDownloadCallback for handling data source and dispatch.
   *
   * @param post         Mutable model to update with copied configuration.
   * @param musicSource  Source music configuration for progress mapping.
   * @param copier       Owning copier for decision dispatch.
   * @param callback     Aggregated result callback for copy completion.
   * @param postData     Original command metadata passed through.
   */
  public MusicDownloadCallback(ConfigLoader copier,
      EditorState post,
      MusicTrack musicSource,
      ConfigLoader.LoadCallback callback,
      SocialPost postData) {
    this.copier = copier;
    this.post = post;
    this.musicSource = musicSource;
    this.callback = callback;
    this.postData = postData;
  }
  /**
   * A null error means the download succeeded. In both branches the copy continues with
   * loadConfig; only the music settings differ.
   */
  @Override
  public final void onDownloadFailed(Exception error) {
    if (error == null) {
      post.previewSettings = musicSource;
      ConfigLoader.loadConfig(callback, postData, post);
    } else {

      AppState.instance.getPostModel().trackPostEvent(post, "downloadMusicFailed", null);
      // After a failed download the copy carries no music, instead of being aborted.
      post.previewSettings = null;

      DesignState data = post.getCurrentPage().controls;
      // The set collapses a template listed more than once on the page, so each is reset once.
      HashSet<MusicTemplate> seen = new HashSet<MusicTemplate>();
      ArrayList<ChoiceItem> elements = data.elements;
      for (ChoiceItem element : elements) {
        if (element instanceof MusicTemplate) {
          seen.add((MusicTemplate) element);
        }
      }
      for (MusicTemplate template : seen) {
        // selectedIndex is reset only when a supplemental choice was added and the index is on
        // the last choice, e.g. 3 choices at index 2 become 0. supplementalChoice is cleared
        // either way.
        if (template.supplementalChoice != null && template.getChoices().size() - 1 == template.selectedIndex) {
          template.selectedIndex = 0;
        }
        template.supplementalChoice = null;
      }
      ConfigLoader.loadConfig(callback, postData, post);
    }
  }

  /**
   * Progress callback for CatalogMusicTrack.MusicDownloadListener.
   */
  @Override
  public final void onDownloadProgress(int progress) {
    // Assumes holder is the CopyListenerAdapter set in DownloadCallback; anything else
    // throws here.
    CopyListenerAdapter adapter = (CopyListenerAdapter) copier.holder;
    DownloadCallback owner = adapter.parent;
    ProgressState state = owner.copyTask;
    // Incoming progress replaces baseProgress and is weighted by totalWeight, using the same
    // formula as DownloadCallback.
    state.baseProgress = progress;
    PostEditor.EditListener view = owner.progressView;
    float weightedCurrent = state.currentWeight * state.currentProgress;
    float weightedBase = state.totalWeight * state.baseProgress;
    view.setProgress((int) (weightedCurrent + weightedBase));
  }
}
