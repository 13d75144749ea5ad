/*
 * Adapts a per-code-point test to the char-index translate contract. The code point at the index
 * is passed to translateCodePoint, and a true answer reports one char consumed while false reports
 * none.
 */
package text.escape;

import java.io.IOException;
import java.io.StringWriter;

public abstract class CodePointTranslator extends CharTranslator {
    public CodePointTranslator() {
    }

    @Override
    public final int translate(CharSequence input, int index, StringWriter out) throws IOException {
        int codepoint = Character.codePointAt(input, index);
        boolean consumed = this.translateCodePoint(out, codepoint);
        return consumed ? 1 : 0;
    }

    public abstract boolean translateCodePoint(StringWriter out, int codepoint) throws IOException;
}
