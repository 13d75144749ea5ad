/*
 * Passes true to the callback on both confirm and cancel.
 */
package app.dialog

class AcceptResultListener(val callback: (Boolean) -> Unit) : SingleButtonDialog.ActionListener {
    override fun onConfirm() { callback(true) }
    override fun onCancel() { callback(true) }
}
