/*
 * Placeholder reaction that carries only an icon choice. Type 0 gives the heart drawable and any
 * other value gives the YouTube like drawable. Name and description are null.
 */
package app.engagement;

import com.fenlalio.android.R;

public final class LikeReaction implements Described {
    public final int reactionType;

    public LikeReaction(int reactionType) {
        this.reactionType = reactionType;
    }

    @Override
    public final String getDescription() {
        return null;
    }

    @Override
    public final int getCount() {
        switch(this.reactionType) {
            case 0:
                return R.drawable.engagement_heart;
            default:
                return R.drawable.youtube_like_selected;
        }
    }

    @Override
    public final String getName() {
        return null;
    }
}
