package app.dialog;

/**
 * Deep-link flow for links that open a post; DeepLinkParser holds one as postFlow.
 */
public final class PostFlowManager {
}
