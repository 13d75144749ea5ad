/*
 * Receives write-completion callbacks and stores the written link metadata in the cache's entries
 * map under the key given at construction, but only on success. A failed write leaves the cache
 * unchanged.
 */
package app.analytics;

import app.listeners.EmptyCallback;

import app.social.LinkMetadata;

public final class CacheEntryWriter implements Defaults.Listener {
	public final FileCache cache;
	public final String key;
	public final FileCache.WriteListener listener;

	public CacheEntryWriter(FileCache cache, String key,
	                        EmptyCallback listener) {
		this.cache = cache;
		this.key = key;
		this.listener = listener;
	}

	public final void onWriteComplete(boolean wasSuccess, Exception error,
	                            LinkMetadata entry) {
		if (wasSuccess) {
			cache.entries.put(key, entry);
		}
	}
}
