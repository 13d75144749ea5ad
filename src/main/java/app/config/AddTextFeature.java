package app.config;

import app.flags.FeatureFlags;

/**
 * Whether the page's handleAddTextField takes the showOnAllSlides parameter. The answer comes from
 * the experiment flags, which answer false unless the flag is on.
 */
public final class AddTextFeature {
    public AddTextFeature() {
    }

    public final boolean isEnabled() {
        return FeatureFlags.isFeatureOn("addText");
    }
}
