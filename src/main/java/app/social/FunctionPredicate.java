package app.social;

import java.util.function.Predicate;

/**
 * Adapts a function to Predicate. The function must return a Boolean, because test casts and
 * unboxes its result.
 */
public final class FunctionPredicate implements Predicate {

    @Override
    public final boolean test(Object p0) {
        final uf.l_2 tmp0;
        tmp0 = this.function;
        vf.j_2.f(tmp0, "$tmp0");
        return (boolean)((Boolean) tmp0.invoke(p0));
    }
    
    public final uf.l_2 function;

    public FunctionPredicate(FilterFunction function) {
        this.function = function;
    }
}
