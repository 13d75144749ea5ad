/*
 * Checks and launches a share from ShareActivity. Each click, guarded by the activity's
 * pendingAction flag, copies the typed caption into the PostDraft and checks it in order: a status
 * post needs real text, at least one social network must be selected, and a scheduled
 * save-to-photos post needs an account id. Each failed check shows a long toast and nothing is
 * uploaded. When isInstagramVerticalSelected or isMediaVerticalSelected holds and the warning is
 * unseen, a one-time warning dialog is shown. A YouTube share opens a privacy and title dialog;
 * otherwise checkStorageThenUpload starts the upload.
 */
package com.fenlalio.android.activities;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import captions.CaptionLimit;
import app.dialog.AlertBuilder;
import app.dialog.ChoicesDialog;
import app.dialog.TwoButtonDialog;
import app.dialog.YoutubeSettingsDialog;
import app.editor.PostDraft;
import app.listeners.ShareActivityCallback;
import app.state.AppState;

import com.fenlalio.android.R;

public final class ShareClickListener implements View.OnClickListener {
    public final ShareActivity activity;

    public ShareClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // While pendingAction is set, a tap has no effect.
        if (!activity.pendingAction) {
            activity.pendingAction = true;
            String caption = activity.shareText.getText().toString();
            int maxLength = CaptionLimit.DEFAULT.maxLength;
            caption = caption.replaceAll("", "");
            final PostDraft post = activity.getShareModel();
            post.setCaption(caption);
            // The magic caption token is removed before the emptiness test, so a status caption
            // holding only that token and spaces still counts as empty.
            if (caption.replaceAll(activity.magicCaptionToken, "").trim().isEmpty() && "status".equals(post.postType)) {
                Toast.makeText(AppState.instance.displayContext, activity.getString(R.string.status_share_requires_text), Toast.LENGTH_LONG).show();
            } else if (!post.hasAnySocialSelected()) {
                activity.hideKeyboard2();
                Toast.makeText(AppState.instance.displayContext, activity.getString(R.string.sharing_requires_one_or_more_social_networks_error_new_share_flow_text), Toast.LENGTH_LONG).show();
            } else if (post.shouldSaveToPhotos() && post.selectedAccountIds.size() == 0 && post.isScheduled()) {
                activity.hideKeyboard2();
                Toast.makeText(AppState.instance.displayContext, R.string.scheduling_requires_one_or_more_social_networks_error_new_share_flow_text, Toast.LENGTH_LONG).show();
            } else if (!post.isInstagramVerticalSelected() && !post.isMediaVerticalSelected() || AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).getBoolean("hasSeenInstagramStoriesWarning", false)) {
                if (post.isYouTubeSelected()) {
                    // onConfirm reads this array by the checked radio button's child index, so
                    // entry i must be the label of child i.
                    final String[] privacyChoices = new String[]{ShareClickListener.this.activity.getString(R.string.youtube_settings_dialog_video_privacy_public), ShareClickListener.this.activity.getString(R.string.youtube_settings_dialog_video_privacy_private), ShareClickListener.this.activity.getString(R.string.youtube_settings_dialog_video_privacy_unlisted)};
                    ShareClickListener.this.activity.hideKeyboard2();
                    final YoutubeSettingsDialog choicesDialog = new YoutubeSettingsDialog();
                    choicesDialog.title = ShareClickListener.this.activity.getString(R.string.youtube_settings_dialog_title);
                    choicesDialog.choices = privacyChoices;
                    choicesDialog.confirmText = ShareClickListener.this.activity.getString(R.string.ok_confirm);
                    choicesDialog.declineText = ShareClickListener.this.activity.getString(R.string.youtube_settings_dialog_skip);
                    choicesDialog.listener = new TwoButtonDialog.CloseListener() {
                        @Override
                        public final void onConfirm() {
                            ChoicesDialog dialog = choicesDialog;
                            RadioGroup choiceGroup = dialog.choiceGroup;
                            // Public is the fallback when the radio group is null or no child's id
                            // equals the checked id.
                            String privacyStatus = "public";
                            if (choiceGroup != null) {
                                for (int i = 0; i < dialog.choiceGroup.getChildCount(); i++) {
                                    if (dialog.choiceGroup.getChildAt(i).getId() == dialog.choiceGroup.getCheckedRadioButtonId()) {
                                        // Stores the displayed label taken from string resources,
                                        // not a fixed code.
                                        privacyStatus = dialog.choices[i];
                                        break;
                                    }
                                }
                            }
                            post.youtubePrivacyStatus = privacyStatus;
                            post.youtubeTitle = choicesDialog.inputText;
                            ShareActivity.checkStorageThenUpload(ShareClickListener.this.activity);
                        }

                        @Override
                        public final void onCancel() {
                            ShareActivity.checkStorageThenUpload(ShareClickListener.this.activity);
                        }

                        @Override
                        public final void onClose() {
                        }
                    };
                    choicesDialog.show(ShareClickListener.this.activity.getSupportFragmentManager(), null);
                } else {
                    ShareActivity.checkStorageThenUpload(activity);
                }
            } else {
                activity.hideKeyboard2();
                AlertBuilder builder = new AlertBuilder(activity);
                builder.setTitle(R.string.instagram_stories_title_text);
                builder.setMessage(R.string.instagram_stories_message_text);
                builder.setConfirmText(R.string.share);
                builder.cancelable = true;
                builder.listener = new ShareActivityCallback(activity);
                DialogFragment singleButtonDialog = builder.build();
                // The seen flag is saved before the dialog shows, so later clicks skip the warning
                // even if this dialog is closed without sharing.
                AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).edit().putBoolean("hasSeenInstagramStoriesWarning", true).apply();
                singleButtonDialog.show(activity.getSupportFragmentManager(), null);
            }
            // Cleared on every path, including after a failure toast, so the user can tap again.
            activity.pendingAction = false;
        }
    }
}
