package app.listeners;

import com.fenlalio.android.activities.ShareActivity;

import java.util.function.Predicate;

/**
 * Keeps non-empty strings; a null element throws.
 */
public final class NonEmptyStringPredicate implements Predicate<Object> {
    @Override
    public final boolean test(Object obj) {
        String str = (String) obj;
        int i = ShareActivity.DEFAULT_VALUE;
        return !str.isEmpty();
    }
}
