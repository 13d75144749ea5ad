package app.analytics;

import app.social.LinkMetadata;

public final class Defaults {
	/**
	 * Told when a link metadata entry has been written, implemented by CacheEntryWriter.
	 */
	public interface Listener {
		void onWriteComplete(boolean wasSuccess, Exception error, LinkMetadata entry);
	}


	public static final int DEFAULT_VALUE = 0;
}
