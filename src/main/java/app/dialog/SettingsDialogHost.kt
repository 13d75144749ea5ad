/*
 * Keeps a fragment manager plus a TeamRequestImpl wrapping a new DeleteAccountRequest.
 */
package app.dialog

import androidx.fragment.app.FragmentManager
import app.auth.DeleteAccountRequest
import app.auth.TeamRequestImpl

class SettingsDialogHost(@JvmField val fragmentManager: FragmentManager) {

    @JvmField val api: TeamRequestImpl = TeamRequestImpl(DeleteAccountRequest())
}
