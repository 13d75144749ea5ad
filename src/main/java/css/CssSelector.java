package css;

/**
 * One selector of a rule, e.g. "@font-face" or "h1".
 */
public final class CssSelector {
    public final String text;

    public CssSelector(String text) {
        this.text = text;
    }
}
