/*
 * Holds a fragment manager and a RoleRequestImpl built over a new DeleteAccountRequest.
 */
package app.dialog

import androidx.fragment.app.FragmentManager
import app.auth.DeleteAccountRequest
import app.auth.RoleRequestImpl

class RoleDialogHost(
    @JvmField val fragmentManager: FragmentManager
) {
    @JvmField val api: RoleRequestImpl = RoleRequestImpl(DeleteAccountRequest())
}
