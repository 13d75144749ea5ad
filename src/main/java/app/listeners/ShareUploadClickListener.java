/*
 * Handles the share-upload button by choosing at most one follow-up: a notification opt-in dialog,
 * a once-a-day cross-promo dialog, a one-time survey, or finishing the share directly. The checks
 * run in that priority order, and only the first that applies acts. Saved preference flags, dates
 * and counters make each prompt limit itself across clicks, and the cross-promo dialog's listener
 * finishes the share on its own. After whichever branch runs, every business profile's type code
 * is copied from its type's name.
 */
package app.listeners;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.ShareUploadActivity;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AnalyticsTracker;
import app.analytics.SharedPrefs;
import app.designs.SessionManager;
import app.dialog.AlertBuilder;
import app.dialog.TwoButtonDialog;
import app.engagement.BusinessProfile;
import app.events.EventCenter;
import app.flags.FeatureFlags;
import app.publish.PlatformHelper;
import app.state.AppState;
import app.survey.SurveyRequest;
import app.survey.SurveyTask;
import app.media.MediaUtils;

public final class ShareUploadClickListener implements View.OnClickListener {
    private final ShareUploadActivity activity;

    public ShareUploadClickListener(ShareUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ShareUploadActivity shareActivity = this.activity;
        int retryCount = ShareUploadActivity.retryCount;
        shareActivity.getClass();
        boolean warmupPending = false;
        /* Warm up for notifications. */
        boolean shouldCheck = SharedPrefs.getInt2("appLaunches", 1) == 1;
        Boolean showEngagement = false;
        if (shouldCheck && !SharedPrefs.getBoolean2("engagementNotificationWarmupSeen", false)) {
            warmupPending = true;
        }
        if (warmupPending) {
            new PlatformHelper();
            // Among those users, only ones in a European time zone get the opt-in dialog; everyone
            // else falls through to the checks below.
            if (PlatformHelper.isInEuropeTimeZone()) {
                showEngagement = true;
            }
        }
        if (showEngagement) {
            TwoButtonDialog dialog = new TwoButtonDialog();
            dialog.setContent(shareActivity.getString(R.string.ENGAGEMENT_NOTIFICATION_OPT_OUT_TITLE), shareActivity.getString(R.string.ENGAGEMENT_NOTIFICATION_OPT_OUT_MESSAGE), shareActivity.getString(R.string.NOTIFICATION_OPT_IN_OPTION), shareActivity.getString(R.string.NOTIFICATION_OPT_OUT_OPTION), new ShareUploadDialogListener(shareActivity));
            dialog.show(shareActivity.getSupportFragmentManager(), null);
            // The seen flag is written right after the dialog is shown, without waiting for the
            // user's answer.
            AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).edit().putBoolean("engagementNotificationWarmupSeen", true).apply();
        } else {
            /* Check if we should show the Alkai Cross Promo dialog. */
            new FeatureFlags();
            // All three conditions must hold: the feature flag is on, the user has not been opted
            // out, and the last showing was not today, which limits the dialog to one showing per
            // day.
            if (FeatureFlags.isFeatureOn("shouldShowAlkaiCrossPromoDialog")
                    && !SharedPrefs.getBoolean2("hasOptedOutOfAlkaiCrossNewPromo", false)
                    && !DateUtils.isToday(SharedPrefs.getDate("lastSeenAlkaiCrossPromoNewDate").getTime())) {
                AlertBuilder alert = new AlertBuilder(shareActivity);
                new FeatureFlags();
                // The cohort read here goes both to the analytics event and to the dialog's
                // listener, which puts it in the opened link.
                String cohort = (String) FeatureFlags.getFlagValue("Default", "alkaiDialogCohort");
                new FeatureFlags();
                alert.title = (String) FeatureFlags.getFlagValue("Wondering what to post next?", "alkaiDialogTitleText");
                new FeatureFlags();
                alert.message = (String) FeatureFlags.getFlagValue("Meet Alkai, your new AI assistant from Acme! It creates custom videos and captions, making your social media presence shine.", "alkaiDialogBodyText");
                new FeatureFlags();
                alert.imageUrl = (String) FeatureFlags.getFlagValue("https://cdn.example/assets/dialog2b.png", "alkaiDialogImageUrl");
                alert.layoutRes = R.layout.alkai_cross_promo_alert;
                new FeatureFlags();
                alert.confirmText = (String) FeatureFlags.getFlagValue("Try now", "alkaiDialogButtonText");
                alert.cancelable = true;
                alert.listener = new ShareUploadAlkaiCallback(shareActivity, cohort);
                DialogFragment dialogFragment = alert.build();
                AnalyticsTracker tracker = AppState.instance.getPostModel();
                tracker.getClass();
                JSONObject properties = new JSONObject();
                AnalyticsTracker.putIfNotNull("cohort", cohort, properties);
                tracker.logEventWithProperties("alkaiCrossPromoDialogShown", properties);
                // Worked example: read counts 0 through 9 are each increased by one, and a read
                // count of 10 sets the opt-out flag instead. With one showing per day, the dialog
                // therefore appears at most 11 times, and the current showing still happens in
                // either case.
                int count = SharedPrefs.getInt2("alkaiCrossPromoNewCount", 0);
                if (count < 10) {
                    SharedPrefs.incrementCounter("alkaiCrossPromoNewCount");
                } else {
                    SharedPrefs.putBoolean2("hasOptedOutOfAlkaiCrossNewPromo", true);
                }

                Date newDate = new Date();
                long newDateLong = newDate.getTime();
                // The current time is stored under the same key that the isToday check reads,
                // which starts the one-per-day wait.
                SharedPrefs.getPreferences().edit().putLong("lastSeenAlkaiCrossPromoNewDate", newDateLong).apply();
                // The dialog is shown last, after logging and bookkeeping. Its listener ends the
                // share on confirm or on cancel.
                dialogFragment.show(shareActivity.getSupportFragmentManager(), null);
            } else {
                new FeatureFlags();
                // The survey runs at most once because its seen flag is set before the request is
                // built, so a failing request does not bring it back.
                if (FeatureFlags.isFeatureOn("shouldShowRiplUserSurveySpring2023") && !SharedPrefs.getBoolean2("hasSeenRiplUserSurveySpring2023", false)) {
                    /* Mark survey as seen. */
                    SharedPrefs.putBoolean2("hasSeenRiplUserSurveySpring2023", true);
                    EventCenter.broadcast("riplUserSurveyShownNotification");
                    SurveyRequest surveyRequest = new SurveyRequest();
                    JSONObject surveyParams = new JSONObject();
                    try {
                        AnalyticsTracker surveyTracker = AppState.instance.getPostModel();
                        surveyTracker.getClass();
                        JSONObject eventJSON = new JSONObject();
                        AnalyticsTracker.putIfNotNull("surveyCode", "SURVEY_CODE", eventJSON);
                        surveyTracker.logEventWithProperties("surveyShown", eventJSON);
                        surveyParams.put("userId", SessionManager.getInstance().getUserId());
                        surveyRequest.activity = shareActivity;
                        surveyRequest.count = 10;
                        surveyRequest.parameters = surveyParams;
                        surveyRequest.surveyCode = "SURVEY_CODE";
                        // SurveyTask starts with a URL built from the survey code and the user id
                        // parameters. A JSONException while adding the user id skips the request
                        // and is only printed, after the surveyShown event has already been
                        // logged.
                        new SurveyTask(surveyRequest).execute(new String[]{MediaUtils.buildUrl(surveyRequest.surveyCode, surveyRequest.parameters)});
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }

                } else {
                    // The share is finished right here only when no prompt applies.
                    shareActivity.onShareFinished();
                }
            }
        }

        // This loop runs after every branch, overwriting each profile's type code with the name of
        // its businessType.
        for (BusinessProfile profile : SessionManager.getInstance().getBusinesses()) {
            profile.businessTypeCode = profile.businessType.name;
        }
    }
}
