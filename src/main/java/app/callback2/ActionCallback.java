/*
 * Callback with one no-argument method, invoked when an action happens.
 */
package app.callback2;

public interface ActionCallback {

  void onAction();
}
