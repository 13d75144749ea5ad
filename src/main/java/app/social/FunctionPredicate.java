/*
 * Adapts a Kotlin one-argument function to a java.util.function.Predicate by invoking the function
 * and unboxing its result.
 */
package app.social;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import java.util.function.Predicate;

public final class FunctionPredicate implements Predicate {

    @Override
    public final boolean test(Object value) {
        Intrinsics.checkNotNullParameter(this.function, "$tmp0");
        // A non-Boolean result throws ClassCastException, and a null result throws
        // NullPointerException on unboxing.
        return (Boolean) this.function.invoke(value);
    }
    
    public final Function1 function;

    public FunctionPredicate(Function1 function) {
        this.function = function;
    }
}
