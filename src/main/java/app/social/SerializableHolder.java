package app.social;

import java.io.Serializable;

/**
 * Serializing this needs the payload's runtime class to be serializable too.
 */
public final class SerializableHolder implements Serializable {
   public final ServerCommandUri payload;

   public SerializableHolder(ServerCommandUri payload) {
      this.payload = payload;
   }
}
