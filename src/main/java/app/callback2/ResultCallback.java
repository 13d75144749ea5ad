/*
 * Generic callback that is handed an exception and a result of type T.
 */
package app.callback2;

public interface ResultCallback<T> {

  public abstract void onResult(Exception exception, T result);
}
