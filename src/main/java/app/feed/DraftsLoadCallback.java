package app.feed;

import app.events.EventCenter;

public final class DraftsLoadCallback
  implements cc.h_2
{
  @Override
  public final void a(Exception paramException, Object paramObject)
  {
    // The event fires whether or not the load reported an exception. The result object is not
    // read.
    EventCenter.broadcast("loadDraftsSucceeded");
  }
}
