/*
 * Passes false to the callback on both confirm and cancel.
 */
package app.dialog

class CancelResultListener(val callback: (Boolean) -> Unit) : SingleButtonDialog.ActionListener {
    override fun onConfirm() { callback(false) }
    override fun onCancel() { callback(false) }
}
