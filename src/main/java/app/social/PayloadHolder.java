/*
 * Serializable wrapper that holds one ServerCommandUri payload, set once in the constructor.
 */
package app.social;

import java.io.Serializable;

public final class PayloadHolder implements Serializable {
    public final ServerCommandUri payload;
    
    public PayloadHolder(final ServerCommandUri payload) {
        this.payload = payload;
    }
}
