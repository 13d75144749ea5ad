/*
 * Lets the user share a referral link with an optional message through the system share sheet, and
 * logs which app they picked. Tapping the share button builds a plain-text send intent and opens a
 * chooser whose callback PendingIntent targets ReferAFriendBroadcastReceiver. That receiver
 * rebroadcasts the chosen package name through EventCenter as shareSheetComponentSelected.
 * ShareSheetReceiver is registered for that event in onCreate and unregistered in onDestroy; it
 * reads the activity's message field and launch source and logs the analytics event. The launch
 * source comes from the launching intent or, after recreation, from saved instance state.
 */
package com.fenlalio.android.activities;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.fenlalio.android.R;

import app.analytics.AnalyticsTracker;
import app.events.EventCenter;
import app.listeners.BaseActivity;
import app.listeners.ReferAFriendCloseClickListener;
import app.state.AppState;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ReferAFriendActivity extends BaseActivity {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Invoked by the system through the chooser's IntentSender once the user picks a target. It
     * holds no activity reference, so it forwards the choice over EventCenter instead of acting on
     * it.
     */
    public static class ReferAFriendBroadcastReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            ComponentName sender = (ComponentName) intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
            // The chosen-component extra can be absent; then nothing is forwarded and no analytics
            // event is logged.
            if (sender != null) {
                Intent selectionIntent = new Intent("shareSheetComponentSelected");
                selectionIntent.putExtra("componentPackageName", sender.getPackageName());
                EventCenter.sendBroadcast(selectionIntent);
            }

        }
    }

    public static final class ShareSheetReceiver extends BroadcastReceiver {
        /**
         * Held weakly so the registered receiver does not keep a destroyed activity alive; a
         * cleared reference makes onReceive do nothing.
         */
        public final WeakReference<ReferAFriendActivity> activityRef;

        public ShareSheetReceiver(final ReferAFriendActivity activity) {
            this.activityRef = new WeakReference<ReferAFriendActivity>(activity);
        }

        @Override
        public final void onReceive(final Context context, Intent intent) {
            final String destPackageName = intent.getStringExtra("componentPackageName");

            final ReferAFriendActivity activity = activityRef.get();
            if (activity != null) {

                AnalyticsTracker tracker = new AnalyticsTracker();

                final String defaultMsg = activity.getString(R.string.refer_a_friend_include_a_message_default_text);
                Editable messageEdit = activity.messageInput.getText();
                // Mirrors handleShareCtaTapped: the trimmed user text, or the default text when
                // the field returns no Editable, so the logged flag reflects the message that was
                // sent.
                final String finalMessage = messageEdit != null ? messageEdit.toString().trim() : defaultMsg;

                // A really simplistic way to determine if this was a customized message is to look
                // if this is the same as the default text. This could be a problem if someone wrote
                // all of this message manually.
                boolean wroteMessage = !activity.getString(R.string.refer_a_friend_include_a_message_default_text).equals(finalMessage);
                String launchSource = activity.launchSource;
                JSONObject properties = new JSONObject();
                // shareTo and source are added only when non-null, so a missing package name or
                // launch source leaves the key out rather than logging null.
                AnalyticsTracker.putIfNotNull("shareTo", destPackageName, properties);
                AnalyticsTracker.putBoolean("customizedMessage", properties, wroteMessage);
                AnalyticsTracker.putIfNotNull("source", launchSource, properties);
                tracker.logEventWithProperties("referAFriendMessageSend", properties);
            }
        }
    }

    public String launchSource;
    public EditText messageInput;
    /**
     * Created together with the activity so the same instance is passed to both registerReceiver
     * and unregisterReceiver.
     */
    public ShareSheetReceiver shareReceiver = new ShareSheetReceiver(this);

    public void handleShareCtaTapped(View view) {
        try {

            String msg;
            final Editable userMsg = messageInput.getText();
            if (userMsg != null) {
                msg = userMsg.toString().trim();
            } else {
                msg = this.getString(R.string.refer_a_friend_include_a_message_default_text);
            }

            // Derive message details for the share sheet.
            final String downloadUrl = this.getString(R.string.refer_a_friend_url);
            // The URL comes first and the message follows after one space, so a URL u and the
            // message Join me give "u Join me". An empty message still leaves a trailing space.
            String message = downloadUrl + " " + msg;

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");

            // Email clients initialize the subject line with this text.
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.refer_a_friend_email_subject));

            sharingIntent.putExtra(Intent.EXTRA_TEXT, message);

            // Specify an explicit intent to receive the selected option from the chooser.
            Intent referAFriendIntent = new Intent(view.getContext(), ReferAFriendBroadcastReceiver.class);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across taps.
            // FLAG_MUTABLE lets the chooser add the chosen component to the target intent.
            PendingIntent referAFriendPendingIntent = PendingIntent.getBroadcast(view.getContext(), 0, referAFriendIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

            // The third chooser argument makes the system fire the PendingIntent with the selected
            // component, which starts the analytics path above.
            startActivity(Intent.createChooser(sharingIntent, "Choose a sharing method", referAFriendPendingIntent.getIntentSender()));
        } catch (Exception ex) {
            // Any failure is logged and swallowed, leaving the user on this screen with no share
            // sheet.
            Log.e("ReferAFriendActivity", "Unable to open the share sheet", ex);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle b;

        // Saved state wins over the launching intent so the source survives recreation; if neither
        // exists, launchSource stays null.
        if (savedInstanceState != null) {
            this.launchSource = savedInstanceState.getString("savedLaunchSource");
        } else if ((b = this.getIntent().getExtras()) != null) {
            this.launchSource = this.getIntent().getStringExtra("launchSource");
        }

        // The theme is set before setContentView so the inflated layout picks it up.
        this.setTheme(R.style.AppTheme);
        this.setContentView(R.layout.activity_refer_a_friend);

        this.messageInput = (EditText) this.findViewById(R.id.refer_a_friend_text_input);

        // Load the toolbar and its navigation button
        Toolbar tb = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(tb);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tb.setNavigationOnClickListener(new ReferAFriendCloseClickListener(this));

        // Setup the share intent receiver
        EventCenter.registerReceiver(shareReceiver, "shareSheetComponentSelected");

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate; without it EventCenter would keep holding the
        // receiver after the activity is gone.
        EventCenter.unregisterReceiver(shareReceiver);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Written under the same key that onCreate reads back.
        outState.putString("savedLaunchSource", this.launchSource);
        super.onSaveInstanceState(outState);
    }

}
