/*
 * Reaction item with null name and description; its count getter returns the heart drawable
 * resource id.
 */
package app.engagement;

import com.fenlalio.android.R;

public final class PlaceholderReaction implements Described {
    @Override
    public final String getName() {
        return null;
    }

    @Override
    public final String getDescription() {
        return null;
    }

    @Override
    public final int getCount() {
        return R.drawable.engagement_heart;
    }
}
