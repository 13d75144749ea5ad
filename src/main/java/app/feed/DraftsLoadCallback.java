/*
 * Broadcasts "loadDraftsSucceeded" whenever the request completes, ignoring both exception and
 * result, so listeners hear it even after a failure.
 */
package app.feed;

import com.koushikdutta.async.future.FutureCallback;
import app.events.EventCenter;

public final class DraftsLoadCallback
  implements FutureCallback
{
  @Override
  public final void onCompleted(Exception e, Object result)
  {
    EventCenter.broadcast("loadDraftsSucceeded");
  }
}
