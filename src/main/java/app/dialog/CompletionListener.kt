package app.dialog

import app.publish.DeepLinkParser

/**
 * Both accept and dismiss call onAction, so completion always fires once.
 */
class CompletionListener(val callback: DeepLinkParser.DeepLinkCallback) : SingleButtonDialog.ActionListener {
    override fun onConfirm() { callback.onAction() }
    override fun onCancel() { callback.onAction() }
}
