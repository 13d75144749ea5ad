/*
 * Empty final class whose only member is an empty nested Listener interface.
 */
package app.callbacks3;

public final class Calendar2 {

    public interface Listener {
    }
}
