package css;

import com.fenlalio.android.utils.cssparser.IncorrectFormatException;

import java.util.ArrayList;

/**
 * Parses a style sheet into its rules. lineNumber is the line the parser has reached, which
 * IncorrectFormatException reports.
 */
public final class CssErrorStrings {
    public static int lineNumber = 0;

    public static ArrayList<CssRule> parse(String css) throws IncorrectFormatException {
        ArrayList<CssRule> rules = new ArrayList<>();
        // Reset on each call, so the count belongs to the sheet being parsed now.
        lineNumber = 1;
        int i = 0;
        int length = css.length();
        while (i < length) {
            int open = css.indexOf('{', i);
            if (open == -1) {
                // Text after the last block that holds more than comments and whitespace has no
                // '{'. lineNumber is moved to the end of the text before the throw.
                if (stripComments(css.substring(i)).trim().length() > 0) {
                    countLines(css, i, length);
                    throw new IncorrectFormatException("Missing '{'.");
                }
                break;
            }
            countLines(css, i, open);
            // A block ends at the first '}' after its '{'. For "a{b:c}", open is 1, close is 5 and
            // the one declaration is b:c.
            int close = css.indexOf('}', open);
            if (close == -1) {
                throw new IncorrectFormatException("Missing '}'.");
            }
            ArrayList<CssSelector> selectors = new ArrayList<>();
            for (String selector : stripComments(css.substring(i, open)).split(",")) {
                selectors.add(new CssSelector(selector.trim()));
            }
            ArrayList<CssDeclaration> declarations = new ArrayList<>();
            for (String declaration : stripComments(css.substring(open + 1, close)).split(";")) {
                if (declaration.trim().length() == 0) {
                    continue;
                }
                // Only the first colon splits, so a value may itself contain colons.
                int colon = declaration.indexOf(':');
                if (colon == -1) {
                    throw new IncorrectFormatException("Missing ':' in '" + declaration.trim() + "'.");
                }
                declarations.add(new CssDeclaration(declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim()));
            }
            countLines(css, open, close);
            rules.add(new CssRule(selectors, declarations));
            i = close + 1;
        }
        return rules;
    }

    private static String stripComments(String text) {
        return text.replaceAll("(?s)/\\*.*?\\*/", "");
    }

    private static void countLines(String text, int from, int to) {
        for (int i = from; i < to; i++) {
            if (text.charAt(i) == '\n') {
                lineNumber++;
            }
        }
    }
}
