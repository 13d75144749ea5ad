/*
 * Mutable settings for a coachmark: the showcase target and the text resource.
 */
package app.onboarding;

import app.showcase.ShowCaseView;

public final class CoachmarkConfig {
    public ShowCaseView target;
    public int textResId;

    public interface CoachmarkListener {
    }
}
