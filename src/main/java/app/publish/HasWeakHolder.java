/*
 * Implemented by types, such as PostPresenter's activities, that expose a WeakListenerHolder.
 */
package app.publish;

public interface HasWeakHolder {
    WeakListenerHolder getHolder();
}
