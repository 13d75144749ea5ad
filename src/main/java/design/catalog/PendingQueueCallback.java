/*
 * Fires when the common download finishes, passes its outcome to every callback that addCallback
 * collected and empties the list.
 */
package design.catalog;

import app.publish.FileDownloader;

import java.util.ArrayList;
import java.util.List;

public final class PendingQueueCallback implements FileDownloader.DownloadListener
{

  public final DesignDownloadManager owner;

  public PendingQueueCallback(DesignDownloadManager owner)
  {
    this.owner = owner;
  }

  @Override
  public void onFinished(
      final String fallbackSlug,
      final String message,
      final boolean successful
  )
  {

    // Notify all pending requests.
    final List<FileDownloader.DownloadListener> waiters;

    synchronized ( owner.pendingCallbacks )
    {
      // Resetting the flag and copying the list under one lock means a callback added afterwards
      // starts a fresh common download instead of being dropped.
      owner.catalogRequested = false;
      waiters = new ArrayList<>( owner.pendingCallbacks );
      owner.pendingCallbacks.clear();
    }

    while ( waiters.size() > 0 )
    {

      FileDownloader.DownloadListener callback;

      // Callbacks run outside the lock, in the order they were added.
      callback = waiters.remove(0);

      callback.onFinished(
          fallbackSlug,
          null,
          successful
      );
    }
  }
}
