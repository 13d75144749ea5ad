/*
 * Refreshes the switcher icon's profile image once, after its first global layout.
 */
package com.fenlalio.android.controls;

import android.view.ViewTreeObserver;

public final class BusinessIconLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ProfileBusinessSwitcherIcon icon;

    public BusinessIconLayoutListener(ProfileBusinessSwitcherIcon profileBusinessSwitcherIcon) {
        this.icon = profileBusinessSwitcherIcon;
    }

    @Override
    public final void onGlobalLayout() {
        ProfileBusinessSwitcherIcon profileBusinessSwitcherIcon = this.icon;
        // The listener removes itself first, so the refresh runs once per registration instead of
        // on every later layout pass.
        profileBusinessSwitcherIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        profileBusinessSwitcherIcon.refreshProfileImage();
    }
}
