package app.intent;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public abstract class IntentResolver {
  /**
   * Each subclass maps an incoming Intent to a Task.
   */
  public abstract Task resolve(Intent intent);
}
