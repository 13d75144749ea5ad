/*
 * Receives start, progress and finish notifications; WeakListenerHolder delivers them on the main
 * thread.
 */
package app.publish;

public interface ProgressListener {
    void onStart();

    void setProgress(final int progress);

    void onFinish();
}
