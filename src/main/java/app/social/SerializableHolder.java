package app.social;

import java.io.Serializable;

/**
 * Serializing this needs the builder's runtime class to be serializable too.
 */
public final class SerializableHolder implements Serializable {
   public final EventBuilder builder;

   public SerializableHolder(EventBuilder builder) {
      this.builder = builder;
   }
}
