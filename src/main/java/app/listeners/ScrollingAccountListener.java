/*
 * Listens for social network changes from a ScrollingAccountSwitcher and keeps the post detail
 * activity given at construction.
 */
package app.listeners;

import com.fenlalio.android.activities.PostDetailActivity;
import com.fenlalio.android.controls.ScrollingAccountSwitcher;

public final class ScrollingAccountListener implements ScrollingAccountSwitcher.SocialNetworkChangeListener{

    public final PostDetailActivity p;

    public ScrollingAccountListener(PostDetailActivity p) {

        this.p = p;
    }
}
