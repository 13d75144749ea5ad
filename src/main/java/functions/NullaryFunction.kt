package functions

import kotlin.Function

/** A function that takes 0 arguments. */
public interface NullaryFunction<out R> : Function<R> {
    /** Invokes the function. */
    public fun invoke(): R
}
