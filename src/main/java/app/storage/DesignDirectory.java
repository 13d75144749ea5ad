package app.storage;

import android.content.ComponentName;
import android.net.Uri;

import app.analytics.FileUtils;
import app.analytics.JsonUtils;
import app.designs.SessionManager;
import app.engagement.EngagementList;
import app.media.MediaUtils;
import app.social.VideoAttachment;
import app.state.AppState;
import design.catalog.Design;

/**
 * Where designs live on disk, plus the video rules that depend on the current design.
 *
 * The catalog root is "<files dir>catalog/<catalog version>", which also holds the bundled
 * fonts. Each design, the shared "common" one included, is unpacked into
 * "<root>/designs/<slug>"; the common design holds index.html and the css/js font files.
 */
public final class DesignDirectory {

    public final Uri getRootDir() {
        return Uri.parse(FileUtils.getFilesDirPath(AppState.instance.appContext) + "catalog/"
                + SessionManager.getInstance().getCatalogVersion());
    }

    public final Uri getDesignsDir() {
        return Uri.parse(getRootDir().getPath() + "/designs");
    }

    /**
     * The design's unzip target, e.g. "<root>/designs/summer".
     */
    public final Uri getDesignDir(String slug) {
        return Uri.parse(getDesignsDir().getPath() + "/" + slug);
    }

    public final Uri getCommonDesignDir() {
        return getDesignDir("common");
    }

    /**
     * The current draft's preview image, as a plain path.
     */
    public static Uri getThumbnailUri() {
        return Uri.parse(FileUtils.getFilesDirPath(AppState.instance.appContext) + "thumbnail.png");
    }

    /**
     * One fixed file in the tmp directory, reused by every call. The directory is created if
     * needed.
     */
    public static Uri getTempFile() {
        return Uri.withAppendedPath(ensureTmpDir(), "tempMedia");
    }

    /**
     * A new file name in the tmp directory on every call, so earlier shares are not overwritten.
     */
    public static Uri newShareImageUri() {
        return Uri.withAppendedPath(ensureTmpDir(), "share_" + System.currentTimeMillis() + ".jpg");
    }

    private static Uri ensureTmpDir() {
        Uri tmpDir = FileUtils.getTmpDir(AppState.instance.appContext);
        FileUtils.ensureDirectory(tmpDir);
        return tmpDir;
    }

    /**
     * A video is blocked when the picker was started for a result (so the editor's current design
     * applies) and that design takes no videos. Photos are never blocked.
     */
    public static boolean blocksVideo(boolean isVideo, ComponentName callingActivity) {
        return isVideo && callingActivity != null
                && maxVideoCount(AppState.instance.serverModel.getCurrentPageId()) == 0;
    }

    /**
     * Whether the design takes as many videos as the editor's assets hold now. A design missing
     * from the catalog takes none.
     */
    public static boolean addVideo(String designId) {
        return AppState.instance.serverModel.assetList.countSelected() <= maxVideoCount(designId);
    }

    private static int maxVideoCount(String designId) {
        Design design = AppState.instance.getPageCache().store.getDesign(designId);
        return design != null ? JsonUtils.optInteger(design.json, "max_video_count_supported").intValue() : 0;
    }

    /**
     * A post lasts at most 60 seconds. Each selected video uses its own length and each photo 4
     * seconds, the same sums the trimmer's available duration is built from. A video is refused
     * once nothing is left.
     */
    public final boolean exceedsAvailableDuration(boolean isVideo, EngagementList selection) {
        double usedSeconds = 0;
        for (Object item : selection.items) {
            VideoAttachment attachment = (VideoAttachment) item;
            usedSeconds += attachment.isVideo() ? MediaUtils.getDurationMs(attachment.url) / 1000.0 : 4.0;
        }
        return isVideo && usedSeconds >= 60;
    }
}
