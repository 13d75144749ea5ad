/*
 * Passes false to the callback on both confirm and cancel.
 */
package app.dialog

class FalseResultListener(val callback: (Boolean) -> Unit) : SingleButtonDialog.ActionListener {
    override fun onConfirm() { callback(false) }
    override fun onCancel() { callback(false) }
}
