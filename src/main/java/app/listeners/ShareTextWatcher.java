/*
 * Keeps the caption's magic token in place for non-premium users by pairing two callbacks.
 * beforeTextChanged snapshots the current text, and afterTextChanged compares the new text against
 * that snapshot and may restore it.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenlalio.android.activities.ShareActivity;

import app.designs.SessionManager;
import app.state.AppState;

/**
 * Watches the share caption text. When a user without premium removes the magic caption token, the
 * previous text is restored and a prompt is shown once; the text is then validated.
 */
public final class ShareTextWatcher implements TextWatcher {
    private final ShareActivity activity;

    public ShareTextWatcher(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        ShareActivity a = activity;
        String text = s.toString();
        boolean qualifies;
        // Changes made while suppression is on, and changes that leave the text equal to the
        // snapshot, are ignored.
        qualifies = !a.suppressTextChange && !text.equals(a.defaultText);
        if (!qualifies) {
            return;
        }
        ShareActivity share = activity;
        // Suppression makes the callback triggered by the setText below return early instead of
        // running this check again.
        share.suppressTextChange = true;
        // Premium users, and text that still contains the token, keep their edit unchanged.
        if (!SessionManager.getInstance().isPremium() && !share.shareText.getText().toString().contains(share.magicCaptionToken)) {
            share.shareText.setText(share.defaultText);
            // Both flags stay set afterwards, so the upsell appears at most once per activity
            // instance.
            if (!share.viaTextChangeInProgress && !share.magicCaptionPrompted) {
                share.viaTextChangeInProgress = true;
                share.magicCaptionPrompted = true;
                AppState.instance.getTemplateModel().showUpsell(share, "changeViaText");
            }
            share.applyMagicCaptionHighlight();
        }
        share.suppressTextChange = false;
        // Validation runs for every accepted change, whether or not the text was restored.
        activity.validateText();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        ShareActivity a = activity;
        a.defaultText = a.shareText.getText().toString();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        /* No-op. */
    }
}
