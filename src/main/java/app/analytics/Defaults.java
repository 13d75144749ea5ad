package app.analytics;

public final class Defaults {
	/**
	 * Empty marker interface, implemented by CacheEntryWriter.
	 */
	public interface Listener {
	}


	public static final int DEFAULT_VALUE = 0;
}
