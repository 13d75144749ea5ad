/*
 * Callback that is handed a single string.
 */
package app.callback2;

public interface TextCallback {

  public abstract void onText(String string);
}
