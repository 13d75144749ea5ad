/*
 * Serializable map from string keys to UploadRecord entries, created empty.
 */
package app.social;

import java.io.Serializable;
import java.util.HashMap;

public final class SessionCache implements Serializable {
    public final HashMap<String, UploadRecord> cache;
    
    public SessionCache() {
        this.cache = new HashMap();
    }
}
