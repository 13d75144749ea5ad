// Stand-in for the support library's android.support.v4.util.SparseArrayCompat, which material-calendarview 1.4.3
// was built against (support-v4 is not served by Maven Central); the AndroidX class does the work.
package android.support.v4.util;

public class SparseArrayCompat<E> extends androidx.collection.SparseArrayCompat<E> {
}
