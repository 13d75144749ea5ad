// Stand-in for the support library's android.support.v4.view.PagerAdapter, which material-calendarview 1.4.3
// was built against (support-v4 is not served by Maven Central); the AndroidX class does the work.
package android.support.v4.view;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
