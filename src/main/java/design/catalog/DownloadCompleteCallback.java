/*
 * Advances DesignDownloadManager's queue when one queued design download succeeds; a failure
 * leaves the queue as it is.
 */
package design.catalog;

import java.lang.ref.WeakReference;

import app.publish.FileDownloader;

public final class DownloadCompleteCallback implements FileDownloader.DownloadListener
{

  public final WeakReference<DesignDownloadManager> owner;
  public final String slug;

  public DownloadCompleteCallback(
      WeakReference<DesignDownloadManager> owner,
      String slug
  )
  {
    this.owner = owner;
    this.slug = slug;
  }

  @Override
  public void onFinished(
      final String fallbackSlug,
      final String message,
      final boolean successful
  )
  {

    // Update our download queue
    if ( successful )
    {
      DesignDownloadManager manager;

      manager = owner.get();

      // Remove this download from the processing queue
      synchronized ( manager.downloadQueue )
      {
        final String slug = this.slug;
        // Removes the slug captured at queue time, not the slug passed to onFinished, and only its
        // first occurrence.
        manager.downloadQueue.remove(slug);
      }

      // Process next item in download queue
      manager.processQueue();
    }
  }
}
