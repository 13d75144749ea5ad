package app.social;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import java.util.function.Predicate;

/**
 * Adapts a function to Predicate. The function must return a Boolean, because test casts and
 * unboxes its result.
 */
public final class FunctionPredicate implements Predicate {

    @Override
    public final boolean test(Object p0) {
        final Function1 tmp0;
        tmp0 = this.function;
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        return (boolean)((Boolean) tmp0.invoke(p0));
    }
    
    public final Function1 function;

    public FunctionPredicate(Function1 function) {
        this.function = function;
    }
}
