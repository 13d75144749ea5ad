/*
 * Holds a raw map of cached entries, plus a Defaults and a MediaUtils instance created with each
 * cache.
 */
package app.analytics;

import java.util.HashMap;

import app.media.MediaUtils;

public final class FileCache {
	public interface WriteListener {
	}


	public HashMap entries = new HashMap<>();
	public Defaults constants = new Defaults();
	public MediaUtils writer = new MediaUtils();


	public static final int DEFAULT_ID = 0;
}
