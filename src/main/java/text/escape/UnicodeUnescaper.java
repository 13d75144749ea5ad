/*
 * Turns one unicode escape at the index into a single char and returns how many chars the escape
 * spanned. It returns 0 when the index does not start with a backslash followed by u, leaving the
 * text for other translators.
 */
package text.escape;

import app.util.StringUtils;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Translates escaped Unicode values: a backslash, one or more 'u' characters,
 * an optional '+' and four hex digits.
 */
public final class UnicodeUnescaper extends CharTranslator {
    /**
     * Constructor.
     */
    public UnicodeUnescaper() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int translate(CharSequence input, int index, StringWriter out) throws IOException {
        if (input.charAt(index) == '\\' && index + 1 < input.length() && input.charAt(index + 1) == 'u') {
            int i = 2;

            while (index + i < input.length() && input.charAt(index + i) == 'u') {
                ++i;
            }

            if (index + i < input.length() && input.charAt(index + i) == '+') {
                ++i;
            }

            int end = index + i + 4;
            // Fewer than four chars after the prefix throws instead of returning 0, so a truncated
            // escape is never passed through as plain text.
            if (end > input.length()) {
                throw new IllegalArgumentException(StringUtils.newBuilder("Less than 4 hex digits in unicode value: '")
                        .append(input.subSequence(index, input.length()))
                        .append("' due to end of CharSequence").toString());
            } else {
                CharSequence unicode = input.subSequence(index + i, end);

                try {
                    int value = Integer.parseInt(unicode.toString(), 16);
                    // Four hex digits reach at most 0xFFFF, so the cast to char loses nothing.
                    out.write((char)value);
                } catch (NumberFormatException e) {
                    // Non-hex digits also throw, and the parse error is kept as the cause.
                    throw new IllegalArgumentException("Unable to parse unicode value: " + unicode, e);
                }

                i += 4;
                return i;
            }
        } else {
            return 0;
        }
    }
}
