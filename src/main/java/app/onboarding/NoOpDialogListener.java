/*
 * Alert callback whose confirm does nothing, for alerts that need no follow-up.
 */
package app.onboarding;

import app.publish.AlertDialogs;

public final class NoOpDialogListener implements AlertDialogs.AlertCallback {
    @Override // app.publish.AlertDialogs.AlertCallback
    public final void onConfirm() {
    }
}
