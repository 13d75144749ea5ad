package app.dialog;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import app.callback2.ResultCallback;
import app.engagement.SocialPost;
import app.publish.ProgressState;
import app.state.AppState;

import com.fenlalio.android.activities.TemplatePreviewActivity;

/**
 * Receives the result of a post fetch for a social calendar holiday and, on success, records the
 * calendar origin and the post's copyMessage in the launcher's shared editing progress before
 * opening the template preview screen with the post and holiday details. On an error or a null
 * result it does nothing, leaving the current screen as it is.
 */
public final class SocialCalendarLoadCallback implements ResultCallback
    {
    public final TemplateLauncher launcher;
    public final AppCompatActivity activity;
    public final String holidayName;
    public final String holidayKey;

    public SocialCalendarLoadCallback(final TemplateLauncher theLauncher,
                               final AppCompatActivity theActivity,
                               final String theHolidayName,
                               final String theHolidayKey,
                               final String theSource)
        {
        launcher = theLauncher;
        activity = theActivity;
        holidayName = theHolidayName;
        holidayKey = theHolidayKey;
        }

    // On successful retrieval of the post, open its preview.
    @Override
    public void onResult(Exception e, Object result)
        {
        // The cast runs before the error check, so the result must be null or a SocialPost even
        // when e is set, or a ClassCastException is thrown.
        final SocialPost post = (SocialPost) result;

        if ((e == null) && (post != null))
            {
            final ProgressState progress = launcher.templateFlow.progress;
            progress.secondaryUrl = "socialCalendar";
            progress.dirty = true;
            progress.primaryUrl = post.copyMessage;

            final Intent intent = new Intent(AppState.instance.appContext, TemplatePreviewActivity.class);
            intent.putExtra("startingMixType", "socialCalendar");
            intent.putExtra("postModel", post);
            intent.putExtra("holidayName", holidayName);
            intent.putExtra("holidayKey", holidayKey);
            activity.startActivity(intent);
            }
        }
    }
