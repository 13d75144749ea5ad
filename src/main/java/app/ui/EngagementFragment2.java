/*
 * Builds a per-post engagement screen from the SocialPost in the public model field, which
 * onCreateView only reads. A scheduled post shows just its send time. A sent post hides the
 * network rows whose flags are off and fills the count views from an EngagementStats built on the
 * post's engagementData. The inflated view is kept in rootView and also returned.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenlalio.android.R;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

import app.engagement.SocialPost;
import app.social.EngagementStats;

public class EngagementFragment2 extends Fragment {
    /**
     * Must be assigned before onCreateView runs. If it is still null, the layout is returned as
     * inflated, with every network row and the schedule line left visible.
     */
    public SocialPost model;
    /**
     * Holds the same view that onCreateView returns, so later code can look up child views without
     * inflating again.
     */
    public View rootView;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Passing false for attachToRoot lets the container supply only layout parameters. The
        // fragment manager attaches the returned view itself.
        this.rootView = layoutInflater.inflate(R.layout.fragment_engagement, viewGroup, false);
        if (this.model != null) {
            // A scheduled post has no counts yet, so all four network rows are hidden. Only
            // the send time is shown, in the device's default zone, as abbreviated month, day,
            // year and 12-hour time with AM/PM.
            if (this.model.isScheduled()) {
                this.rootView.findViewById(R.id.engagement_facebook).setVisibility(View.GONE);
                this.rootView.findViewById(R.id.engagement_twitter).setVisibility(View.GONE);
                this.rootView.findViewById(R.id.engagement_instagram).setVisibility(View.GONE);
                this.rootView.findViewById(R.id.engagement_youtube).setVisibility(View.GONE);
                ((TextView) this.rootView.findViewById(R.id.scheduled_details)).setText("Scheduled for: " + DateTimeFormat.forPattern("MMM'.' dd yyyy',' hh:mm a").print(this.model.scheduledSendAt.toDateTime(DateTimeZone.getDefault())));
            } else {
                // A sent post has no send time to show, so the schedule line is removed from the
                // layout.
                this.rootView.findViewById(R.id.scheduled_details).setVisibility(View.GONE);
                // The Facebook row stays visible if any one of three things holds: the post's
                // Facebook flag, a Facebook page or a Facebook group. It is hidden only when all
                // three are false.
                if (!(this.model.facebookFlag || this.model.hasFacebookPage() || this.model.hasFacebookGroup())) {
                    this.rootView.findViewById(R.id.engagement_facebook).setVisibility(View.GONE);
                }
                if (!this.model.twitterFlag) {
                    this.rootView.findViewById(R.id.engagement_twitter).setVisibility(View.GONE);
                }
                if (!this.model.instagramFlag) {
                    this.rootView.findViewById(R.id.engagement_instagram).setVisibility(View.GONE);
                }
                if (!this.model.youtubeFlag) {
                    this.rootView.findViewById(R.id.engagement_youtube).setVisibility(View.GONE);
                }
                // Counts are written into every field, including those in rows just hidden. Each
                // value is looked up by its string key and turned into text with String.valueOf.
                EngagementStats engagementStats = new EngagementStats(this.model.engagementData);
                ((TextView) this.rootView.findViewById(R.id.engagement_facebook_likes)).setText(String.valueOf(engagementStats.get("facebook_likes")));
                ((TextView) this.rootView.findViewById(R.id.engagement_facebook_comments)).setText(String.valueOf(engagementStats.get("facebook_comments")));
                ((TextView) this.rootView.findViewById(R.id.engagement_facebook_clicks)).setText(String.valueOf(engagementStats.get("facebook_clicks")));
                ((TextView) this.rootView.findViewById(R.id.engagement_twitter_favorites)).setText(String.valueOf(engagementStats.get("twitter_favorites")));
                ((TextView) this.rootView.findViewById(R.id.engagement_twitter_retweets)).setText(String.valueOf(engagementStats.get("twitter_retweets")));
                ((TextView) this.rootView.findViewById(R.id.engagement_twitter_clicks)).setText(String.valueOf(engagementStats.get("twitter_clicks")));
                ((TextView) this.rootView.findViewById(R.id.engagement_instagram_comments)).setText(String.valueOf(engagementStats.get("instagram_comments")));
                ((TextView) this.rootView.findViewById(R.id.engagement_instagram_likes)).setText(String.valueOf(engagementStats.get("instagram_likes")));
                ((TextView) this.rootView.findViewById(R.id.engagement_youtube_comments)).setText(String.valueOf(engagementStats.get("youtube_comments")));
                ((TextView) this.rootView.findViewById(R.id.engagement_youtube_likes)).setText(String.valueOf(engagementStats.get("youtube_likes")));
                this.rootView.findViewById(R.id.scheduled_details).setVisibility(View.GONE);
            }
        }
        // Returned in every case, including a null model, so the fragment always has a view.
        return this.rootView;
    }
}
