/*
 * Wraps a generic Type, taken from a subclass's type argument or passed to the constructor. It
 * also stores the class that ib.a_2.f gives for that Type and the Type's cached hash. Equality,
 * hashing and toString all work from the stored Type b.
 */
package mb;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a_2<T> {
  public final Type b;
  public final Class<? super T> a;
  public final int c;

  // Captures the type argument of an anonymous subclass
  public a_2() {
    Type superclass = this.getClass().getGenericSuperclass();
    // A plain Class here means the subclass gave no type argument; it must be built as an
    // anonymous subclass such as new a_2<List<String>>() {}.
    if (superclass instanceof Class) {
      throw new RuntimeException("Missing type parameter.");
    }
    ParameterizedType parametrized = (ParameterizedType) superclass;
    // Only the first type argument is used; for a_2<List<String>> that is List<String>.
    this.b = ib.a_2.a(parametrized.getActualTypeArguments()[0]);
    this.a = (Class<? super T>) ib.a_2.f(this.b);
    this.c = this.b.hashCode();
  }

  public a_2(final Type runtimeType) {
    // Calling getClass throws a NullPointerException for a null runtimeType before any field is
    // set.
    runtimeType.getClass();
    this.b = ib.a_2.a(runtimeType);
    this.a = (Class<? super T>) ib.a_2.f(this.b);
    this.c = this.b.hashCode();
  }

  @Override
  public final boolean equals(Object obj) {
    return obj instanceof a_2 && ib.a_2.d(b, ((a_2<?>) obj).b);
  }

  @Override
  public final int hashCode() {
    // The hash is computed once in the constructor from b, matching equals, which compares only b.
    return c;
  }

  @Override
  public final String toString() {
    return ib.a_2.i(b);
  }
}
