/*
 * Shows the current business's name, type and profile icon, and refreshes them when EventCenter
 * reports a business change or a user update. onCreateView also puts a TabsContainerFragment into
 * the tabsContainer slot through the parent fragment manager. onDestroy removes that fragment and
 * unregisters the receiver. The receiver holds this fragment weakly and ignores broadcasts once it
 * is gone.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.ProfileBusinessSwitcherIcon;
import com.fenlalio.android.views.TightTextView;

import java.lang.ref.WeakReference;

import app.events.EventCenter;
import app.designs.SessionManager;
import app.engagement.BusinessProfile;

public class HomeProfileFragment extends Fragment {
    @SuppressWarnings("unused")
    public static final int defaultRequestCode = 0;

    public View rootView;
    public TightTextView businessNameView;
    public TextView businessTypeView;
    public ProfileBusinessSwitcherIcon profileIcon;
    public TabsContainerFragment tabFragment;
    /**
     * Set only when the tab fragment was added. onDestroy uses it as the sign that there is a tab
     * fragment to remove.
     */
    public FragmentTransaction pendingTransaction;

    public final ProfileChangeReceiver businessReceiver = new ProfileChangeReceiver(this);

    // Empty constructor required by fragment
    public HomeProfileFragment() {}

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_profile, container, false);
        // Set up business info
        businessNameView = rootView.findViewById(R.id.business_name);
        businessTypeView = rootView.findViewById(R.id.business_type);
        profileIcon = rootView.findViewById(R.id.profile_icon);
        // Runs before the receivers are registered, so the views show the current business even if
        // no event ever arrives.
        refreshProfile();
        EventCenter.registerReceiver(businessReceiver, "userBusinessChangedEvent");
        EventCenter.registerReceiver(businessReceiver, "com.fenlalio.android.userUpdate");

        // Tab pane (attach it to this fragment)
        if(getParentFragmentManager() != null) {
            pendingTransaction = getParentFragmentManager().beginTransaction();
            tabFragment = new TabsContainerFragment();
            pendingTransaction.replace(R.id.tabsContainer, tabFragment);
            // commit is asynchronous, so the tab fragment appears after this method returns.
            pendingTransaction.commit();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (tabFragment != null && pendingTransaction != null) {
            // commitAllowingStateLoss is used because onDestroy can run after the activity state
            // was saved, where a plain commit throws.
            getParentFragmentManager().beginTransaction().remove(tabFragment).commitAllowingStateLoss();
        }
        EventCenter.unregisterReceiver(this.businessReceiver);
    }

    public static final class ProfileChangeReceiver extends BroadcastReceiver {

        public WeakReference<HomeProfileFragment> activityRef;

        public ProfileChangeReceiver(HomeProfileFragment activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override public void onReceive(Context context, Intent intent) {
            final HomeProfileFragment activity = this.activityRef.get();
            // Broadcasts that arrive after the fragment is collected are ignored.
            if(activity == null) return;

            if("userBusinessChangedEvent".equals(intent.getAction()) || "com.fenlalio.android.userUpdate".equals(intent.getAction())) {
                activity.refreshProfile();
            }
        }
    }

    public void refreshProfile() {
        String bizName = "";
        String bizType = "";
        // With no current profile, both labels are cleared to empty strings instead of keeping the
        // previous business.
        BusinessProfile profile = SessionManager.getInstance().findCurrentBusinessProfile();
        if(profile != null) {
            bizName = profile.getBusinessName();
            bizType = profile.resolveBusinessType().name;
        }
        businessNameView.setText(bizName);
        // Long business names wrap to at most two lines.
        businessNameView.setMaxLines(2);
        businessTypeView.setText(bizType);
        profileIcon.refreshProfileImage();
    }
}
