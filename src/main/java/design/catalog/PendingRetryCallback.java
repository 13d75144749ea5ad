/*
 * Waits on the common download on behalf of one design download and reports that outcome to the
 * design's original listener.
 */
package design.catalog;

import app.publish.FileDownloader;

public final class PendingRetryCallback implements FileDownloader.DownloadListener
{

  public final WeakCallback callback;

  public PendingRetryCallback(WeakCallback callback)
  {
    this.callback = callback;
  }

  /**
   * successful here is the common download's outcome, since this runs from PendingQueueCallback
   * after the design download itself succeeded.
   */
  @Override
  public void onFinished(
      final String fallbackSlug,
      final String message,
      final boolean successful
  )
  {
    // Pass the result on to the original listener.
    DesignDownloadManager.notifyCallback(
        callback.managerRef.get(),
        callback.listener,
        fallbackSlug,
        successful
    );
  }
}
