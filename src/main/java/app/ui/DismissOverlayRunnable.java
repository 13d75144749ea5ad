/*
 * Runnable form of the same dismissal: when run, it calls CongratsFragment.dismissIfSafe on its
 * owner fragment.
 */
package app.ui;

public final class DismissOverlayRunnable implements Runnable {
    public final CongratsFragment owner;

    public DismissOverlayRunnable(CongratsFragment owner2) {
        owner = owner2;
    }

    @Override
    public final void run() {
        CongratsFragment.dismissIfSafe(owner);
    }
}
