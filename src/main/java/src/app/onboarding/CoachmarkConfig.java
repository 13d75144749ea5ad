package app.onboarding;

/**
 * Holds the coachmark's target and its text resource. Until they are assigned, target is null and
 * textResId is 0.
 */
public final class CoachmarkConfig {
    public tg.e_2 target;
    public int textResId;

    /**
     * This interface declares no methods.
     */
    public interface CoachmarkListener {
    }
}
