package captions;

import analytics.CharacterLimits;

import app.editor.PostDraft;

/**
 * Counts the caption against the smallest caption limit of the networks selected on model.
 * ShareActivity sets model and text before each use.
 */
public final class CharacterCounter {
    public PostDraft model;
    public String text;
    public CharacterLimits limits;

    /** The smallest limit of the selected networks; with none selected, the Facebook limit. */
    public final int limit() {
        if (limits == null) {
            limits = new CharacterLimits();
        }
        int limit = limits.facebook;
        if (model.isTwitterSelected()) {
            limit = Math.min(limit, limits.twitter);
        }
        if (model.isInstagramSelected() || model.isInstagramVerticalSelected()) {
            limit = Math.min(limit, limits.instagram);
        }
        if (model.isLinkedInSelected()) {
            limit = Math.min(limit, limits.linkedIn);
        }
        if (model.isYouTubeSelected()) {
            limit = Math.min(limit, limits.youTube);
        }
        return limit;
    }

    /** Characters (code points) of text; null counts as 0. */
    public final int count() {
        return text == null ? 0 : text.codePointCount(0, text.length());
    }
}
