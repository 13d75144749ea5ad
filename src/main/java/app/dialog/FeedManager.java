package app.dialog;

/**
 * Deep-link flow kept by DeepLinkParser as feedFlow.
 */
public final class FeedManager {
}
