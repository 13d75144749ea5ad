package css;

/**
 * One "property: value" pair inside a rule.
 */
public final class CssDeclaration {
    public final String property;
    public final String value;

    public CssDeclaration(String property, String value) {
        this.property = property;
        this.value = value;
    }
}
