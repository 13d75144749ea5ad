package captions;

/**
 * The caption length limit that applies when no selected network sets a smaller one.
 */
public enum CaptionLimit {
    DEFAULT(63206);

    public final int maxLength;

    CaptionLimit(int maxLength) {
        this.maxLength = maxLength;
    }
}
