/*
 * No-argument event callback, the same shape as ActionCallback.
 */
package app.callback2;

public interface VoidCallback {

  public abstract void onEvent();
}
