/*
 * Shows the rate-us dialog and logs prompt and rating answers. buildStats gathers three counters
 * from the riplAndroid preferences plus the days since the prompt was last shown. Both logging
 * methods send those stats and the tapped button to the AnalyticsTracker from AppState.
 * showRatingDialog fills a RatingDialog with string resources and a DialogListener, and that
 * dialog's buttons call back into logRatingResponse.
 */
package app.rating;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.analytics.AnalyticsTracker;
import app.analytics.SharedPrefs;
import app.designs.FeedbackHelper;
import app.state.AppState;

import com.fenlalio.android.R;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.json.JSONObject;

import app.media.MediaUtils;

public final class RatingPrompt {
    /**
     * FeedbackListener uses this helper to send feedback when the user agrees.
     */
    public final FeedbackHelper tracker;
    public final MediaUtils valueStore;

    public RatingPrompt() {
        this.tracker = new FeedbackHelper("ratingPrompt");
        this.valueStore = new MediaUtils();
    }

    public static HashMap<String, String> buildStats() {
        HashMap stats = new HashMap();
        putPromptCount("ShareCountForRatingPrompt", stats);
        putPromptCount("appLaunches", stats);
        putPromptCount("RatingPromptShownCount", stats);
        DateTime lastShownDate = new DateTime(SharedPrefs.getDate("ratingPromptLastShowDate"));
        // Counts whole days between the stored last-shown date and now, since Period truncates
        // partial days; for example, a prompt shown three and a half days ago gives "3".
        stats.put("daysSinceLastShown", String.valueOf(new Period(lastShownDate, new DateTime(), PeriodType.days()).getDays()));
        return stats;
    }

    public static void putPromptCount(String countKey, HashMap<String, String> stats) {
        // A key never written reads as 0, so it is reported as "0" rather than left out.
        int count = AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).getInt(countKey, 0);
        stats.put(countKey, String.valueOf(count));
    }

    /**
     * The caller picks the event name and source, and each call rebuilds the stats so the counters
     * are those at the moment of the tap.
     */
    public static void logPromptResponse(RatingPrompt ratingPrompt, String buttonTapped, String source, String event) {
        HashMap stats = buildStats();
        stats.put("buttonTapped", buttonTapped);
        stats.put("source", source);
        AnalyticsTracker postModel = AppState.instance.getPostModel();
        JSONObject properties = new JSONObject(stats);
        postModel.logEventWithProperties(event, properties);
    }

    public final void showRatingDialog(AppCompatActivity activity) {
        AppState.instance.getPostModel().logEventToAllSdks("ratingPromptDisplayed");
        RatingDialog ratingDialog = new RatingDialog();
        RatingDialog.RatingListener listener = new DialogListener(this, activity);
        String title = AppState.instance.appContext.getString(R.string.rate_us);
        String message = AppState.instance.appContext.getString(R.string.leave_a_review_body_text);
        String yesButtonText = AppState.instance.appContext.getString(R.string.rate_now_button);
        String laterButtonText = AppState.instance.appContext.getString(R.string.ask_later_button);
        String neverButtonText = AppState.instance.appContext.getString(R.string.no_thanks_button);
        ratingDialog.title = title;
        ratingDialog.message = message;
        ratingDialog.imageResId = R.drawable.rate_ripl_five_stars;
        ratingDialog.nowButtonText = yesButtonText;
        ratingDialog.laterButtonText = laterButtonText;
        ratingDialog.neverButtonText = neverButtonText;
        // Must be a DialogListener, since the dialog's buttons cast it to that type.
        ratingDialog.listener = listener;
        ratingDialog.show(activity.getSupportFragmentManager(), "ne.e");
    }

    /**
     * Unlike logPromptResponse, this adds no source and always uses the event
     * ratingPromptResponse.
     */
    public static final void logRatingResponse(RatingPrompt ratingPrompt, String buttonTapped) {
        HashMap stats = buildStats();
        stats.put("buttonTapped", buttonTapped);
        AnalyticsTracker postModel = AppState.instance.getPostModel();
        JSONObject properties = new JSONObject(stats);
        postModel.logEventWithProperties("ratingPromptResponse", properties);
    }

    // Carries the prompt and the hosting activity to the rating dialog's buttons.
    static final class DialogListener implements RatingDialog.RatingListener {
        final RatingPrompt outer;
        final AppCompatActivity activity;

        DialogListener(RatingPrompt outer, AppCompatActivity activity) {
            this.outer = outer;
            this.activity = activity;
        }
    }
}
