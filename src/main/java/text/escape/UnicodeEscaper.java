/*
 * With the fixed range 32 to 127 and between false, code points inside the range are left for the
 * caller. All others are written as backslash-u escapes of four hex digits each.
 */
package text.escape;

import app.util.StringUtils;

import java.io.StringWriter;
import java.util.Locale;

/**
 * Escapes code points outside the range 32 to 127 as Java-style unicode escapes.
 * Supplementary code points are written as an escaped surrogate pair.
 */
public final class UnicodeEscaper extends CodePointTranslator {
    public final int below;
    public final int above;
    public final boolean between;

    public UnicodeEscaper() {
        this.below = 32;
        this.above = 127;
        this.between = false;
    }

    @Override
    public final boolean translateCodePoint(StringWriter out, int codepoint) {
        boolean between = this.between;
        if (between) {
            if (codepoint < this.below || codepoint > this.above) {
                return false;
            }
        } else if (codepoint >= this.below && codepoint <= this.above) {
            return false;
        }

        if (codepoint > 0xffff) {
            char[] hex = Character.toChars(codepoint);
            StringBuilder builder = StringUtils.newBuilder("\\u");
            out.write(builder.append(Integer.toHexString(hex[0]).toUpperCase(Locale.ENGLISH)).append("\\u")
                    .append(Integer.toHexString(hex[1]).toUpperCase(Locale.ENGLISH)).toString());
        } else {
            out.write("\\u");
            char[] hex = HEX_DIGITS;
            // Each shift takes one nibble, high first: 233 gives nibbles 0, 0, 14 and 9, each used
            // as an index into HEX_DIGITS.
            out.write(hex[(codepoint  >> 12) & 15]);
            out.write(hex[(codepoint  >> 8) & 15]);
            out.write(hex[(codepoint  >> 4) & 15]);
            out.write(hex[codepoint & 15]);
        }

        return true;
    }
}
