package text.escape;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Translates octal escapes, a backslash followed by up to three octal digits
 * (at most 377), into the character they denote.
 */
public final class OctalUnescaper extends CharTranslator {
    /**
     * Constructor.
     */
    public OctalUnescaper() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int translate(CharSequence input, int index, StringWriter out) throws IOException {
        // This is the number of chars after the backslash; it bounds each lookahead.
        int remaining = input.length() - index - 1;
        StringBuilder builder = new StringBuilder();

        if (input.charAt(index) == '\\' && remaining > 0 && this.isOctalDigit(input.charAt(index + 1))) {
            int first = index + 1;
            int second = index + 2;
            int third = index + 3;
            builder.append(input.charAt(first));
            if (remaining > 1 && this.isOctalDigit(input.charAt(second))) {
                builder.append(input.charAt(second));
                if (remaining > 2) {
                    // a third digit is only taken when the first one is 0 to 3
                    char firstChar = input.charAt(first);
                    // This caps the value at octal 377. For "\477" only "47" is taken, which
                    // writes char 39 and returns 3.
                    if (firstChar >= '0' && firstChar <= '3' && this.isOctalDigit(input.charAt(third))) {
                        builder.append(input.charAt(third));
                    }
                }
            }

            // For example "\101" parses octal 101 as 65 and writes 'A'.
            int entityValue = Integer.parseInt(builder.toString(), 8);
            out.write(entityValue);
            // The count includes the backslash plus one to three digits.
            return 1 + builder.length();
        } else {
            return 0;
        }
    }

    /**
     * Tests if a char is an octal digit.
     *
     * @param ch char to test
     * @return whether or not the char is an octal digit
     */
    private boolean isOctalDigit(char ch) {
        return ch >= '0' && ch <= '7';
    }
}
