/*
 * Hosts four child fragments (posts, drafts, schedule, engagement) in a FragmentTabHost and
 * colours each tab label by whether it is selected. onCreateView builds the host and the tabs,
 * colours them once, and then attaches a TabChangeListener. That listener calls updateTabColors
 * again after every switch. The tab ids given to newTabSpec are the same strings the listener
 * switches on for analytics.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.fenlalio.android.R;

import app.state.AppState;

public class TabsContainerFragment extends Fragment {
    public FragmentTabHost tabHost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabHost = (FragmentTabHost) inflater.inflate(R.layout.fragment_tabs_container, container, false);
        // setup must come before any addTab. The child fragment manager owns the tab fragments,
        // and they are placed into android.R.id.tabcontent.
        tabHost.setup(getContext(), getChildFragmentManager(), android.R.id.tabcontent);
        tabHost.addTab(tabHost.newTabSpec("Posts").setIndicator("Posts"), ProfilePostsFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("Drafts").setIndicator("Drafts"), DraftsFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("Schedule").setIndicator("Schedule"), CalendarFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("Engagement").setIndicator("Engagement"), EngagementFragment.class, null);
        // Colouring happens before the listener is attached. The initial selection is therefore
        // styled without going through TabChangeListener, so no analytics event is logged for it.
        updateTabColors();
        tabHost.setOnTabChangedListener(new TabChangeListener(this));
        return tabHost;
    }

    /**
     * Resets every tab to the unselected style and then recolours only the current tab. The result
     * depends only on which tab is current, so repeated calls give the same outcome.
     */
    public void updateTabColors() {
        int unselectedTabColor = AppState.instance.appContext.getResources().getColor(R.color.riplCharcoal, null);
        int selectedTabColor = AppState.instance.appContext.getResources().getColor(R.color.riplCobalt, null);

        ViewGroup tabWidget = tabHost.getTabWidget();
        int i = 0, count = tabWidget.getChildCount();
        while (i < count) {
            View tabView = tabWidget.getChildAt(i);
            TextView tabText = tabView.findViewById(android.R.id.title);
            tabText.setTextColor(unselectedTabColor);
            tabText.setTextSize(12); // sp: "Engagement" fits a quarter of a 360dp phone
            tabView.setPadding(0, 0, 0, 0);
            // Each tab background must be a LayerDrawable; any other background makes this cast
            // throw ClassCastException.
            LayerDrawable background = (LayerDrawable) tabView.getBackground();
            Drawable underlineDrawable = background.getDrawable(0);
            // An alpha of 1 out of 255 leaves the first layer almost transparent on every tab.
            underlineDrawable.setAlpha(1);
            ++i;
        }

        View currentTabView = tabHost.getCurrentTabView();
        // With no current tab view, every tab keeps the unselected colour.
        if (currentTabView != null) {
            TextView currentTabTextView = currentTabView.findViewById(android.R.id.title);
            currentTabTextView.setTextColor(selectedTabColor);
        }
    }
}
