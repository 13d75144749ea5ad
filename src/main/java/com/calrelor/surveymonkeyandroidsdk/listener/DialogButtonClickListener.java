package com.calrelor.surveymonkeyandroidsdk.listener;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import org.json.JSONObject;

/**
 * Positive click suspends and may resume later through the continuation. Negative click returns
 * immediately and carries no page data.
 */
public interface DialogButtonClickListener {
    /**
     * Callback on positive button listener for dialogs.
     * @param pageId pageId for which this dialog is being displayed.
     * @param title title/message of the dialog.
     * @param questions questions passed along with the dialog.
     */
    Object onPositiveButtonClick(int pageId, String title, JSONObject[] questions, Continuation<? super Unit> $completion);

    /**
     * Callback on negative button listener for dialogs.
     */
    void onNegativeButtonClick();
}
