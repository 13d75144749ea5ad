/*
 * Keeps strings that have at least one character; a null or non-string element throws.
 */
package app.listeners;

import java.util.function.Predicate;

public final class NonEmptyStringPredicate implements Predicate<Object> {
    @Override
    public final boolean test(Object element) {
        String text = (String) element;
        return !text.isEmpty();
    }
}
