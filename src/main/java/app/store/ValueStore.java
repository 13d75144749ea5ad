/*
 * Shares one process-wide, synchronized String-to-String Hashtable through a static field.
 */
package app.store;

import java.util.Hashtable;

public class ValueStore {
    public static Hashtable<String, String> values = new Hashtable<String, String>();

    static {
        new Hashtable<>();
    }
}
