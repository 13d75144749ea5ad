package app.dialog

import androidx.fragment.app.FragmentManager
import app.auth.DeleteAccountRequest
import app.auth.TeamRequestImpl

/**
 * Each host builds its own TeamRequestImpl when it is constructed.
 */
class ProfileDialogHost(
    val fragmentManager: FragmentManager
) {
    val api: TeamRequestImpl = TeamRequestImpl(DeleteAccountRequest())
}
