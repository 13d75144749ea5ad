package app.social;

import java.io.Serializable;

/**
 * Serializable wrapper. A non-null payload must itself be serializable, or writing fails.
 */
public final class PayloadHolder implements Serializable {
    public final Payload payload;
    
    public PayloadHolder(final Payload payload) {
        this.payload = payload;
    }
}
