package text.escape;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Drops surrogate code points: they are reported as translated without writing anything.
 */
public final class SurrogateEscaper extends CodePointTranslator {
    public SurrogateEscaper() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean translateCodePoint(StringWriter out, int codepoint) throws IOException {
        // 55296 to 57343 is the full surrogate range. Matching points are consumed and nothing is
        // written.
        return codepoint >= 55296 && codepoint <= 57343;
    }
}
