/*
 * Combines translators: at each position they are tried in the given order, and the first one that
 * consumes characters decides the result, so earlier translators take precedence.
 */
package text.escape;

import java.io.IOException;
import java.io.StringWriter;

public final class AggregateTranslator extends CharTranslator {
    public final CharTranslator[] translators;

    public AggregateTranslator(CharTranslator... translators) {
        this.translators = translators.clone();
    }

    @Override
    public final int translate(CharSequence input, int index, StringWriter out) throws IOException {
        for(CharTranslator translator : this.translators) {
            int consumed = translator.translate(input, index, out);
            if (consumed != 0) {
                return consumed;
            }
        }

        return 0;
    }
}
