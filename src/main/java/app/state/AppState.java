/*
 * Holds app-wide shared state: the application context, a display-bound context, and the managers
 * that other code reaches through the static instance. Most managers are created lazily by getters
 * on first use; others are plain public fields assigned from outside. resetModels tears down the
 * current draft and editor state in a fixed order: broadcast, delete the draft files, unregister
 * and empty the editor state, log, delete the saved state files, then reset the upload queue.
 */
package app.state;

import app.events.EventCenter;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;

import app.analytics.AnalyticsTracker;
import app.config.AddTextFeature;
import app.analytics.FileCache;
import app.analytics.FileUtils;
import app.analytics.SecureConfigLoader;
import app.billing.ProductCatalog;
import app.billing.PurchaseManager;
import app.billing.UpsellManager;
import app.designs.CustomFontManager;
import app.designs.DesignManager;
import app.editor.EditorState;
import app.editor.PostDraft;
import app.music.MusicList;
import app.publish.DeepLinkParser;
import app.publish.PostUploader;
import app.rating.RatingPrompt;
import app.social.UnviewedNotificationsLoader;

import app.storage.DesignDirectory;

import java.io.File;
import java.util.Objects;

import com.google.gson.JsonObject;

import app.flags.FeatureFlags;

import app.media.MediaCache;

public final class AppState {
  public Context appContext;
  public Context displayContext;
  public SecureConfigLoader shareCache;
  public DeepLinkParser uploader;
  public ProductCatalog pageModel;

  public PurchaseManager mixModel;
  public PostUploader notifier;
  public EditorState serverModel;
  public PostDraft mixState;

  public DesignManager pageCache;
  public CustomFontManager imageCache;
  public MediaCache statsModel;

  public UpsellManager groupModel;
  public FileCache templateModel;

  public AnalyticsTracker postModel;
  public MusicList trackModel;

  public FeatureFlags launchState;
  public UnviewedNotificationsLoader userModel;
  public RatingPrompt sessionModel;

  /**
   * Set to true at the start of resetModels.
   */
  public boolean resetting;
  public AddTextFeature addTextFeature;

  /* field for singleton */
  public static AppState instance;
  /**
   * Set to true by ApptimizeInitListener once the experiment SDK finishes initializing, and false
   * before then.
   */
  public boolean apptimizeReady = false;

  /**
   * Both contexts start as the given context. On API 30 and above, displayContext is replaced by
   * one bound to display 0, the default display.
   */
  public AppState(Context context) {
    appContext = context;
    displayContext = context;
    if (Build.VERSION.SDK_INT >= 30) {
      DisplayManager displayManager = context.getSystemService(DisplayManager.class);
      displayContext = context.createDisplayContext(displayManager.getDisplay(0));
    }
  }

  /**
   * Created on the first call and reused after that. The field stays null until a getter runs, so
   * code that reads the field directly can see null.
   */
  public final PurchaseManager getMixModel() {
    if (mixModel == null) {
      mixModel = new PurchaseManager();
    }
    return mixModel;
  }

  public final DesignManager getPageCache() {
    if (pageCache == null) {
      pageCache = new DesignManager();
    }
    return pageCache;
  }

  public final PostUploader getNotifier() {
    if (notifier == null) {
      notifier = new PostUploader();
    }
    return notifier;
  }

  /**
   * Despite its name, this getter lazily creates and returns the CustomFontManager held in
   * imageCache.
   */
  public final CustomFontManager getGroupModel() {
    if (imageCache == null) {
      imageCache = new CustomFontManager();
    }
    return imageCache;
  }

  public final MediaCache getStatsModel() {
    if (statsModel == null) {
      statsModel = new MediaCache();
    }
    return statsModel;
  }

  public final AnalyticsTracker getPostModel() {
    if (postModel == null) {
      postModel = new AnalyticsTracker();
    }
    return postModel;
  }

  public final MusicList getTrackModel() {
    if (trackModel == null) {
      trackModel = new MusicList();
    }
    return trackModel;
  }

  public final UnviewedNotificationsLoader getUserModel() {
    if (userModel == null) {
      userModel = new UnviewedNotificationsLoader();
    }
    return userModel;
  }

  /**
   * Lazily creates the UpsellManager held in groupModel.
   */
  public final UpsellManager getTemplateModel() {
    if (groupModel == null) {
      groupModel = new UpsellManager();
    }
    return groupModel;
  }

  public final ProductCatalog getPageModel() {
    if (pageModel == null) {
      pageModel = new ProductCatalog();
    }
    return pageModel;
  }

  /**
   * Lazily creates the FileCache held in templateModel.
   */
  public final FileCache getSessionModel() {
    if (templateModel == null) {
      templateModel = new FileCache();
    }
    return templateModel;
  }

  /**
   * serverModel has no lazy getter. It is non-null only after outside code assigns it, and
   * resetModels sets it back to null.
   */
  public final boolean hasServerModel() {
    return serverModel != null;
  }

  public final void resetModels() {
    resetting = true;
    // The broadcast comes before anything is cleared, so receivers still see the current draft and
    // editor state.
    EventCenter.broadcast("mixModelWillReset");

    if (mixState != null) {
      new FileUtils().deletePath(mixState.mediaUri);
      new FileUtils();
      // Throws NullPointerException when the draft has no thumbnail. By then the media file is
      // already deleted, and the rest of the reset does not run.
      Objects.requireNonNull(mixState.thumbnail);
      new FileUtils().deletePath(DesignDirectory.getThumbnailUri());
    }
    mixState = null;
    if (serverModel != null) {
      // Unregister before dropping the reference, so the old editor state gets no further
      // callbacks. Anything still holding it sees an empty document.
      EventCenter.unregisterReceiver(serverModel.refreshReceiver);
      serverModel.documentJson = new JsonObject();
      serverModel = null;
    }
    // Goes through the static instance rather than this object, so AppState.instance must be set.
    instance.getPostModel().logEventToAllSdks("mixModelResetState");
    // File.delete returns false when the file is missing. The result is ignored, so running the
    // reset twice does no harm.
    new File(instance.appContext.getFilesDir().getPath() + "/mixModel.ser").delete();
    new File(instance.appContext.getFilesDir().getPath() + "/shareModel.ser").delete();
    // Creates an uploader first if none exists, then resets its queue.
    getNotifier().resetQueue();
  }
}
