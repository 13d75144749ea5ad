/*
 * Adds to SocialAccountListView a weakly held activity, two display filter flags and a helper that
 * keeps only accounts from other businesses. addAccountView wraps each account in a
 * FacebookBusinessPageItemView, which is the child type the reload receiver expects. Subclasses
 * must implement reloadAccounts.
 */
package app.ui2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.AppCompatActivity;

import app.designs.SessionManager;
import app.social.SocialNetworkAccount;
import app.welcome.FacebookBusinessPageItemView;

import com.fenlalio.android.controls.BaseAccountItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class SocialAccountPickerView extends SocialAccountListView {
    public WeakReference<AppCompatActivity> activityRef;
    public boolean includeAllButMyBusinessPages = false;
    public boolean shouldOnlyShowDisabledPages = false;

    public SocialAccountPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the accounts whose business id differs from SessionManager.getSavedBusinessId(), in
     * input order. Example: with saved id b1 and pages from b1 and b2, only the b2 page is
     * returned. An empty input gives an empty list, and each account's business id must be
     * non-null.
     */
    public static ArrayList filterOtherAccounts(ArrayList allPages) {
        ArrayList otherPages = new ArrayList();
        Iterator iterator = allPages.iterator();

        while (true) {
            while (iterator.hasNext()) {
                SocialNetworkAccount account = (SocialNetworkAccount) iterator.next();
                String businessId = account.getBusinessId();
                SessionManager sessionManager = SessionManager.getInstance();
                if (!businessId.equals(SessionManager.getSavedBusinessId())) {
                    otherPages.add(account);
                }
            }

            return otherPages;
        }
    }

    /**
     * Uses FacebookBusinessPageItemView so that the reload receiver's cast of each container child
     * succeeds.
     */
    public final void addAccountView(SocialNetworkAccount account) {
        BaseAccountItemView itemView = new FacebookBusinessPageItemView(getContext());
        itemView.setSocialNetworkAccountModel(account);
        accountsContainer.addView(itemView);
    }

    public AppCompatActivity getActivity() {
        // Returns null both before setActivity is called and after the activity has been garbage
        // collected.
        return this.activityRef == null ? null : (AppCompatActivity) this.activityRef.get();
    }

    public void setActivity(AppCompatActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void setIncludeAllButMyBusinessPages(boolean includeAllButMyBusinessPages) {
        this.includeAllButMyBusinessPages = includeAllButMyBusinessPages;
    }

    public void setShouldOnlyShowDisabledPages(boolean disabledAccounts) {
        this.shouldOnlyShowDisabledPages = disabledAccounts;
    }

    public abstract void reloadAccounts();
}
