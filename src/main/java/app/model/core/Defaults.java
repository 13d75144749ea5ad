/*
 * Exposes one shared IntBox constant, created once at interface initialization.
 */
package app.model.core;

import values.IntBox;

public interface Defaults
{
    IntBox defaultInstance = new IntBox(2);
}
