package app.intent;

import android.content.Intent;

import y8.y_2;

public abstract class IntentResolver {
  /**
   * Each subclass maps an incoming Intent to a y_2.
   */
  public abstract y_2 resolve(Intent intent);
}
