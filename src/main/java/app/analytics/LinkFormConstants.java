package app.analytics;

import app.social.LinkMetadata;

/**
 * The URL a link form is parsing, kept for the parse result that arrives later.
 */
public final class LinkFormConstants {
    public String currentUrl;

    /**
     * Told when the page's link metadata has been parsed.
     */
    public interface FormCallbacks {
        void pageParseFinished(LinkMetadata metadata);
    }
}
