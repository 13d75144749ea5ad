// Stand-in for androidx.databinding.DataBindingComponent (the data-binding runtime AARs are not served by Maven Central).
package androidx.databinding;

public interface DataBindingComponent {
}
