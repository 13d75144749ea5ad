package css;

import java.util.ArrayList;
import java.util.List;

/**
 * A rule of a style sheet: its selectors and its declarations (CssDeclaration).
 */
public final class CssRule {
    public final List<CssSelector> selectors;
    public final List declarations;

    public CssRule(List<CssSelector> selectors, ArrayList<CssDeclaration> declarations) {
        this.selectors = selectors;
        this.declarations = declarations;
    }
}
