/*
 * Write listener that adds nothing, relying only on the interface's default behavior.
 */
package app.listeners;

import app.analytics.FileCache;

public final class EmptyCallback implements FileCache.WriteListener {
}
