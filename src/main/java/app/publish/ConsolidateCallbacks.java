/*
 * Forwards success and error to the listener on the owning ConsolidateHolder. The listener is read
 * at call time, so the holder's listener must be assigned before any result arrives.
 */
package app.publish;

public final class ConsolidateCallbacks implements ConsolidateHolder.ConsolidateListener {
    public final ConsolidateHolder owner;

    public ConsolidateCallbacks(ConsolidateHolder holder) {
        super();
        this.owner = holder;
    }

    @Override
    public final void onSuccess() {
        this.owner.listener.onSuccess();
    }

    @Override
    public final void onError(Exception exc) {
        this.owner.listener.onError(exc);
    }
}
