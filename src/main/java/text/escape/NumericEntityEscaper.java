package text.escape;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Translates values as escaped decimal codepoints.
 */
public final class NumericEntityEscaper extends CodePointTranslator {
    /**
     * The constructor always sets between, so only the code points from below to above are
     * escaped.
     */
    public final int below;
    public final int above;
    public final boolean between;

    /**
     * Creates an escaper which escapes values inside of the range.
     *
     * @param below inclusive
     * @param above inclusive
     */
    public NumericEntityEscaper(int below, int above) {
        this.below = below;
        this.above = above;
        this.between = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean translateCodePoint(StringWriter out, int codepoint) throws IOException {
        boolean translate = false;
        if (this.between) {
            // translate if between
            if (codepoint < this.below) {
                return false;
            }

            // Both bounds are inclusive.
            if (codepoint <= this.above) {
                translate = true;
            }
        } else {
            if (codepoint < this.below || codepoint > this.above) {
                translate = true;
            }
        }

        if (!translate) {
            return false;
        }

        // Writes a decimal entity, e.g. 169 becomes "&#169;".
        out.write("&#");
        String intStr = Integer.toString(codepoint, 10);
        out.write(intStr);
        out.write(';');
        return true;
    }
}
