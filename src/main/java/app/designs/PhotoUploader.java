/*
 * Copies a queue of remote photos into the app's photos folder one at a time, each completion
 * callback starting the next download. Successful copies join the batch's asset list, and progress
 * is written to the copy task and progress view reached through callback, which must be a
 * MusicPreparer. An emptied queue ends with prepareMedia(batch, true), after a toast if some
 * failed; if every item failed it ends with prepareMedia(null, false). photoList, batch, callback
 * and a nonzero totalCount must be set first.
 */
package app.designs;

import android.net.Uri;
import android.widget.Toast;

import app.analytics.AnalyticsTracker;
import app.analytics.FileUtils;
import app.editor.EditorState;
import app.engagement.EngagementList;
import app.publish.CopyListenerAdapter;
import app.publish.DownloadCallback;
import app.publish.ProgressState;
import app.publish.FileDownloader;
import app.publish.MusicPreparer;
import app.publish.PostEditor;
import app.social.VideoAttachment;
import app.state.AppState;

import java.io.File;

import org.json.JSONObject;

/**
 * Supports copying a collection of photo media files from remote URLs to local storage, one at a time.
 */
public final class PhotoUploader {
	public FileDownloader fileCopier = new FileDownloader();

	/**
	 * Finished downloads, successful or not; drives both the file name prefix and the progress
	 * percentage.
	 */
	public int completedCount;
	/**
	 * Number of queued items; used as a divisor, so it must be above zero whenever a download
	 * runs.
	 */
	public int totalCount;
	public EditorState batch;
	public UploadCallback callback;
	public EngagementList photoList;

	public interface UploadCallback {
		void prepareMedia(EditorState state, boolean success);
	}

    /**
     * Failed downloads; when it reaches totalCount the chain stops with a failure result.
     */
    public int failedCount;

    public final void uploadNextPhoto() {
		if (photoList.size() > 0) {
			// Grab the next photo from the input queue
			final VideoAttachment photo;
			EngagementList queue = photoList;
			synchronized (queue) {
				// Taking the head of the list keeps downloads in queue order.
				photo = (VideoAttachment) queue.items.remove(0);
			}

			final Uri uri = Uri.parse(photo.url);
			FileUtils fu = new FileUtils();
			Uri localUri = Uri.parse(fu.getFilesDirPath(AppState.instance.appContext) + "photos/");
			File photosDir = new File(localUri.getPath());
			if (!photosDir.exists()) {
				photosDir.mkdirs();
			}
            // The count prefix keeps names distinct when URLs share a last segment, e.g. two
            // "img.jpg" become "0_img.jpg" and "1_img.jpg".
            String filename = completedCount + "_" + uri.getLastPathSegment();
			Uri destinationUri = Uri.withAppendedPath(localUri, filename);
	
			FileDownloader.DownloadCallback downloadCallback =
				new FileDownloader.DownloadCallback() {
				@Override
				public final void onComplete(boolean succeeded, String message, String copiedPath, double downloadSeconds) {
					// Counted before checking success, so failures also advance the prefix and
					// percentage.
					completedCount++;
					if (succeeded) {
						VideoAttachment mediaListItem = new VideoAttachment(copiedPath, photo.id, photo.url, photo.url, photo.duration, photo.containsAudio);
						EngagementList assetList = batch.assetList;
						synchronized (assetList) {
							assetList.items.add(mediaListItem);
						}
						// Whole-item progress, e.g. 2 of 5 done gives 40.
						int percent = (completedCount*100 + 0) / totalCount;
						MusicPreparer preparer = (MusicPreparer) callback;
						DownloadCallback parent = ((CopyListenerAdapter) preparer.copier.holder).parent;
						ProgressState transition = parent.copyTask;
						transition.baseProgress = percent;
						PostEditor.EditListener progressView = parent.progressView;
						float progressValue = (transition.currentWeight * transition.currentProgress + transition.baseProgress * transition.totalWeight);
						progressView.setProgress((int) progressValue);
						File originalFile = new File(copiedPath);
						AnalyticsTracker model = AppState.instance.getPostModel();
						String mediaRecordType = "Photo";
						long bytesLength = originalFile.length();
						model.trackMediaDownloadSucceeded(mediaRecordType, downloadSeconds, bytesLength);
					} else {
						failedCount++;
						AnalyticsTracker model = AppState.instance.getPostModel();
						String originalUri = photo.url;
						JSONObject properties = new JSONObject();
						AnalyticsTracker.putIfNotNull("error", message, properties);
						AnalyticsTracker.putIfNotNull("inputMediaUrl", originalUri, properties);
						model.logEventWithProperties("inputMediaDownloadFailed", properties);
					}
					// The chain stops only if every queued item failed; otherwise the next item is
					// started.
					if (failedCount==totalCount) { // all elements failed
						MusicPreparer preparer = (MusicPreparer) callback;
						preparer.prepareMedia(null, false);
					} else {
						uploadNextPhoto();
					}
				}
			};
			FileDownloader.ProgressCallback progressCallback = new FileDownloader.ProgressCallback() {
				@Override
				public final void onProgress(int percent) {
					// Adds the current file's share, e.g. 1 of 4 done with the current file at 50%
					// gives (100 + 50) / 4 = 37 with integer division.
					int defaultPercent = (completedCount*100 + percent) / totalCount;
					MusicPreparer preparer = (MusicPreparer) callback;
					DownloadCallback parent = ((CopyListenerAdapter) preparer.copier.holder).parent;
					ProgressState transition = parent.copyTask;
					transition.baseProgress = defaultPercent;
					PostEditor.EditListener progressView = parent.progressView;
					float progressValue = (transition.currentWeight * transition.currentProgress + transition.baseProgress * transition.totalWeight);
					progressView.setProgress((int) progressValue);
				}
			};
			fileCopier.download(uri, destinationUri, downloadCallback, progressCallback);
        } else {
			// An empty queue at the first call also lands here and reports success with the batch
			// unchanged.
			if (failedCount>0) {
				String message = "Failed to copy " + failedCount + " of the original media items";
				Toast.makeText(AppState.instance.displayContext, message, Toast.LENGTH_LONG).show();
			}
			MusicPreparer preparer = (MusicPreparer) callback;
			preparer.prepareMedia(batch, true);
		}
    }
}
