/*
 * Shows one social post in detail: its text, media preview, send status and date, one account cell
 * per supported network, and its comments or reactions, with buttons to duplicate, reshare, delete
 * or hide, and reschedule. The post and its id arrive as Intent extras; when the post extra is
 * missing, loadPost fetches it by id for a logged-in session, and bindPost then fills the views.
 * bindPost, updateButtons and updateDeleteButton write to view fields that onCreate looks up, so
 * they depend on onCreate having run first. A receiver that holds the activity weakly is
 * registered through EventCenter to finish the screen or page in engagements, and it is
 * unregistered in onDestroy. Schedule picker results arrive in onScheduled, which POSTs unschedule
 * or reschedule requests to the API.
 */
package com.fenlalio.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.accounts.SocialAccounts;
import app.analytics.ApiUrlBuilder;
import app.analytics.JsonUtils;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.future.ResponseFuture;
import app.callback2.ResultCallback;
import app.designs.SessionManager;
import app.engagement.AccountInfo;
import app.engagement.ConnectedNetwork;
import app.engagement.EngagementProvider;
import app.engagement.SocialPost;
import app.events.EventCenter;
import app.ripl.helpers.AppHelpers;
import app.listeners.BackPressClickListener;
import app.listeners.BaseActivity;
import app.listeners.EngagementBarListener;
import app.listeners.NoOpClickListener;
import app.listeners.PostDateClickListener;
import app.listeners.PostDetailCompletionListener;
import app.listeners.PostDetailDeleteListener;
import app.listeners.PostDetailEngagementCallback;
import app.listeners.PostDetailPlayClickListener;
import app.listeners.PostDetailShareListener;
import app.listeners.PostRescheduleCallback;
import app.listeners.ScrollingAccountListener;
import app.listeners.ToggleTextClickListener;
import app.listeners.UnschedulePostCallback;
import app.media.MediaCache;
import app.publish.ApiClientFactory;
import app.publish.PlatformHelper;
import app.publish.PostEditor;
import app.publish.SchedulePicker;
import app.social.SocialNetworkAccount;
import app.state.AppState;
import androidx.appcompat.app.ActionBar;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.AccountSwitcherClickListener;
import com.fenlalio.android.controls.AccountSwitcherItemCell;
import com.fenlalio.android.controls.EngagementSummaryBar;
import com.fenlalio.android.controls.OpenSansTextView;
import com.fenlalio.android.controls.ScrollingAccountSwitcher;
import com.fenlalio.android.controls.ScrollingCommentRecyclerViewContainer;
import com.fenlalio.android.views.DeterminateProgressView;
import com.fenlalio.android.views.WaitToInteractView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.joda.time.base.AbstractInstant;

/**
 * The class implements SchedulePicker.ScheduleListener, so the picker reports back through
 * onCancelled and onScheduled.
 */
public class PostDetailActivity extends BaseActivity implements SchedulePicker.ScheduleListener {

	public static final int defaultCode = 0;

	// primary provided data
	public SocialPost post;

	public View engagementContainer;

	public EngagementSummaryBar engagementSummaryBar;
	public ScrollingAccountSwitcher accountSwitcher;
	public WaitToInteractView waitView;
	public ScrollingCommentRecyclerViewContainer commentContainer;
	public PostEditor commentState = new PostEditor();
	/**
	 * PostDetailReceiver refreshes this on loadMoreEngagements, and the comment container's
	 * display mode picks comments or reactions.
	 */
	public EngagementProvider engagements;

	public DeterminateProgressView duplicateProgressView;
	public OpenSansTextView contentTextView;
	public OpenSansTextView sendStatusView;
	public OpenSansTextView sendDateView;

	public LinearLayout duplicateButton;
	public LinearLayout reshareButton;
	public LinearLayout deleteButton;
	public OpenSansTextView deleteButtonText;
	public ImageView deleteButtonIcon;
	public Button scheduleButton;

	public View playPreviewButton;
	public FrameLayout videoPreview;
	public VideoView previewVideoView;
	/**
	 * Only the video fetch callback in bindPost sets this, to the cached path; it stays null until
	 * that fetch completes.
	 */
	public String shareImageUrl;
	public ImageView sharePreviewImage;

	/**
	 * Serves as the fetch key when no post extra is present, and as the path segment of the
	 * unschedule and reschedule endpoints.
	 */
	public String postId;

	/**
	 * @param context The context to start the activity from.
	 * @param post The post to be summarized in the detail page.
	 * @return An Intent that is usable to launch a new PostDetailActivity.
	 */
	public static Intent createIntent(final Context context, final SocialPost post) {

		// create an arguments for the Intent
		Bundle args = new Bundle();
		// The id is stored as its own extra so loadExtras still has an id for a fetch; post must
		// be non-null because its id is read directly.
		String postId = post.id;

		args.putString("com.fenlalio.android.arg_post_id", postId);

		// build an Intent and configure it with the arguments.
		Intent intent = new Intent(context, PostDetailActivity.class);
		intent.putExtras(args);
		// loadExtras reads this back with args.get and a cast, so the post must go through the
		// extras bundle as a whole object.
		intent.putExtra("com.fenlalio.android.arg_post", post);
		return intent;
	}

	/**
	 * A single instance for the activity's lifetime, so onDestroy unregisters exactly the receiver
	 * that onCreate registered.
	 */
	public final PostDetailReceiver shareReceiver = new PostDetailReceiver(this);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated layout picks up AppTheme.
		setTheme(R.style.AppTheme);
		// Extras are read before the analytics event, so trackDraftEvent gets null when the intent
		// carried only an id.
		loadExtras();
		AppState.instance.getPostModel().trackDraftEvent(post, "postDetailsDisplayed", null);
		setContentView(R.layout.activity_post_detail);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// setDisplayOptions(int) replaces every display flag, which leaves only the up arrow
			// shown and clears the title flag.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
		}

		toolbar.setNavigationOnClickListener(new BackPressClickListener(this));

		contentTextView = (OpenSansTextView) findViewById(R.id.myContentTextView);
		sendStatusView = (OpenSansTextView) findViewById(R.id.my_send_status_view);
		sendDateView = (OpenSansTextView) findViewById(R.id.my_send_date_view);
		waitView = (WaitToInteractView) findViewById(R.id.wait_view);
		duplicateProgressView = (DeterminateProgressView) findViewById(R.id.duplicate_progress_view);

		engagementContainer = findViewById(R.id.engagement_container);

		accountSwitcher = (ScrollingAccountSwitcher) findViewById(R.id.scrolling_account_switcher);
		accountSwitcher.setOnSocialNetworkChangeListener(new ScrollingAccountListener(this));

		commentContainer = (ScrollingCommentRecyclerViewContainer) findViewById(R.id.scrolling_comment_listview);
		// Starting in Interaction mode means a loadMoreEngagements broadcast loads comments until
		// the engagement bar switches mode.
		commentContainer.setDisplayMode(ScrollingCommentRecyclerViewContainer.DisplayMode.Interaction);

		engagementSummaryBar = (EngagementSummaryBar) findViewById(R.id.engagement_summary_bar);
		engagementSummaryBar.setOnEngagementTypeChangedListener(new EngagementBarListener(this));
		// At this point post is whatever the extras held; bindPost calls updateButtons again once
		// a post is bound.
		updateButtons();

		sharePreviewImage = (ImageView) findViewById(R.id.share_image_preview);
		previewVideoView = (VideoView) findViewById(R.id.share_preview_video_view);
		videoPreview = (FrameLayout) findViewById(R.id.video_preview);
		// The video overlay stays hidden until the play button opens it; hidePreview restores this
		// state.
		videoPreview.setVisibility(View.GONE);
		previewVideoView.setVisibility(View.GONE);
		// The click listener makes the overlay clickable, so taps on it are consumed instead of
		// reaching views beneath it.
		videoPreview.setOnClickListener(new NoOpClickListener());

		playPreviewButton = findViewById(R.id.play_preview_button);
		// INVISIBLE keeps the button's layout space; bindPost makes it visible only for non-status
		// posts with a non-empty video URL.
		playPreviewButton.setVisibility(View.INVISIBLE);
		playPreviewButton.setOnClickListener(new PostDetailPlayClickListener(this));

		previewVideoView.setOnCompletionListener(new PostDetailCompletionListener(this));

		duplicateButton = (LinearLayout) findViewById(R.id.myDuplicateButton);
		duplicateButton.setOnClickListener(new CopyPostClickListener(this));
		reshareButton = (LinearLayout) findViewById(R.id.myReshareButton);
		// The reshare listener is attached only when both buttons were found in the layout.
		if (reshareButton != null && duplicateButton != null) {
			reshareButton.setOnClickListener(new PostDetailShareListener(this, this));
		}

		// Both actions share one receiver, and onReceive tells them apart by intent action.
		EventCenter.registerReceiver(shareReceiver, "shareCompleted");
		EventCenter.registerReceiver(shareReceiver, "loadMoreEngagements");
	}

	public static final class PostDetailReceiver extends BroadcastReceiver {

		/**
		 * Handles broadcast actions for this activity.
		 */
		@Override
		public final void onReceive(Context ctx, Intent intent) {
			// A null referent means the activity has already been collected, and the broadcast is
			// ignored.
			PostDetailActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			if ("loadMoreEngagements".equals(intent.getAction())) {
				// Load the next page of comments or reactions, depending on the display mode.
				activity.engagements.refresh(new PostDetailEngagementCallback(activity), activity.commentContainer.getDisplayMode() == ScrollingCommentRecyclerViewContainer.DisplayMode.Interaction ? "comments" : "reactions");
			} else if ("shareCompleted".equals(intent.getAction())) {
				// complete this activity.
				activity.finish();
			}

		}

		/**
		 * Construct a receiver with a weak reference to the activity.
		 *
		 * @param base The PostDetailActivity to call for updates.
		 */
		public PostDetailReceiver(PostDetailActivity base) {
			super();
			activityRef = new WeakReference<PostDetailActivity>(base);
		}

		/** Reference to the current PostDetailActivity  */
		public WeakReference<PostDetailActivity> activityRef;

	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// The receiver is removed here so broadcasts stop reaching a destroyed activity.
		EventCenter.unregisterReceiver(shareReceiver);
	}

	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed so that getIntent inside loadExtras returns the new extras, which
		// then replace post and postId; the views change only when loadPost runs again.
		setIntent(intent);
		loadExtras();
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Playback stops and the overlay hides whenever the screen leaves the foreground.
		hidePreview();
	}

	@Override
	public final void onResume() {
		super.onResume();

		// A fetch starts here only while post is still null, for example when the fetch begun in
		// onStart has not returned yet.
		if (post == null) {
			loadPost();
		}

		// Reshare is re-enabled on every resume, and updateDeleteButton then disables it again for
		// external posts.
		reshareButton.setEnabled(true);
		updateDeleteButton();
		waitView.setVisibility(View.GONE);
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Each start rebinds the whole post, or starts a fetch when none is held.
		loadPost();
	}

	/**
	 * Reads the post and its id from the intent extras.
	 */
	public final void loadExtras() {
		Bundle args = getIntent().getExtras();

		// With no extras, post and postId keep their previous values.
		if (args != null) {
			post = (SocialPost) args.get("com.fenlalio.android.arg_post");
			postId = args.getString("com.fenlalio.android.arg_post_id");
		}
	}

	public final void loadPost() {

		if (post != null) {
			bindPost();
			ScrollingAccountSwitcher switcher = accountSwitcher;
			// The earlier selection is reapplied only if its index still exists after the rebuild,
			// e.g. selectedIndex 1 with three cells selects the second cell, while zero cells
			// selects nothing.
			if (switcher.cells.size() > switcher.selectedIndex) {
				switcher.selectCell((AccountSwitcherItemCell) switcher.cells.get(switcher.selectedIndex));
			}
		} else {
			final SessionManager sessionManager = SessionManager.getInstance();

			// For a logged-out session nothing is fetched, so the screen stays unbound.
			if (sessionManager.isLoggedIn()) {
				// attempting to load the post if there is none.
				PlatformHelper.fetchPost(new ResultCallback<SocialPost>() {
					@Override
					public void onResult(Exception ex, SocialPost post) {
						if (ex == null) {
							// The callback parameter shadows the field, so the outer instance is
							// named explicitly.
							PostDetailActivity.this.post = post;
							bindPost();
							ScrollingAccountSwitcher switcher = accountSwitcher;
							if (switcher.cells.size() > switcher.selectedIndex) {
								switcher.selectCell((AccountSwitcherItemCell) switcher.cells.get(switcher.selectedIndex));
							}
						} else {
							// A failure is only logged; post stays null, so the next onStart or
							// onResume tries again.
							Log.w("PostDetailActivity", "Failed to load post " + postId, ex);
						}
					}
				}, postId);

			}
		}
	}

	public final void updateButtons() {
		deleteButton = (LinearLayout) findViewById(R.id.myDeleteButton);
		// The post must belong to the current user or the saved business; userId and businessId
		// are dereferenced, so they must be non-null whenever post is set.
		if ((post != null && post.userId.equals(SessionManager.getInstance().getUserId())) ||
			(post != null && post.businessId.equals(SessionManager.getSavedBusinessId()))) {
			deleteButton.setVisibility(View.VISIBLE);
			// This method runs more than once, and the guard keeps the first delete listener
			// instead of creating a new one each time.
			if (!deleteButton.hasOnClickListeners()) {
				deleteButton.setOnClickListener(new PostDetailDeleteListener(this));
			}
		} else {
			deleteButton.setVisibility(View.GONE);
		}
		scheduleButton = (Button) findViewById(R.id.myScheduleButton);

		if((post != null && post.userId.equals(SessionManager.getInstance().getUserId())) ||
			(post != null && post.businessId.equals(SessionManager.getSavedBusinessId()))) {
			// Only the listener is set here; bindPost decides visibility and shows the button just
			// for posts scheduled in the future.
			scheduleButton.setOnClickListener(new PostDateClickListener(this));
		}
		else {
			scheduleButton.setVisibility(View.GONE);
		}
	}

	public final void hidePreview() {
		videoPreview.setVisibility(View.GONE);
		previewVideoView.setVisibility(View.GONE);
		// Stopping playback, not just hiding the view, ends the video when the preview closes.
		previewVideoView.stopPlayback();
	}

	@Override
	public final void onBackPressed() {
		// Back closes an open video preview first and leaves the activity only when no preview is
		// showing.
		if(videoPreview.getVisibility() == View.VISIBLE) {
			hidePreview();
		} else {
			super.onBackPressed();
		}
	}

	public final void updateDeleteButton() {
		// Update the delete button
		deleteButtonText = (OpenSansTextView) findViewById(R.id.myDeleteButtonText);
		deleteButtonIcon = (ImageView) findViewById(R.id.myDeleteButtonIcon);
		// External posts cannot be duplicated or reshared, so those buttons are disabled and
		// dimmed to 25% opacity, and delete turns into hide with an eye icon.
		if (post != null && post.isExternalPost()) {
			duplicateButton.setEnabled(false);
			duplicateButton.setAlpha(0.25f);
			reshareButton.setEnabled(false);
			reshareButton.setAlpha(0.25f);
			deleteButtonText.setText(R.string.HIDE_TITLE);
			deleteButtonIcon.setImageDrawable(getDrawable(R.drawable.eye_checkbox));
		} else {
			duplicateButton.setEnabled(true);
			duplicateButton.setAlpha(1f);
			reshareButton.setEnabled(true);
			reshareButton.setAlpha(1f);
			deleteButtonText.setText(R.string.DELETE_TITLE);
			deleteButtonIcon.setImageDrawable(getDrawable(R.drawable.postdetails_delete));
		}
	}

	public final void bindPost() {
		if (post == null) {
			return;
		}

		String status = "";
		String videoUrl = post.videoUrl;
		// Status posts hide the navigation bar and preview card, and the video branch is skipped
		// for them.
		if ("status".equals(post.postType)) {
			findViewById(R.id.post_details_navigation_bar).setVisibility(View.GONE);
			findViewById(R.id.post_preview_card).setVisibility(View.GONE);
		} else if (videoUrl != null && !videoUrl.isEmpty()) {
			playPreviewButton.setVisibility(View.VISIBLE);

			// Cache the video and keep the path of the cached copy.
			AppState.instance.getStatsModel().fetchMedia(videoUrl, false, new MediaCache.MediaLoadCallback() {
				@Override
				public void onLoaded(String cachedUrl) {
					shareImageUrl = cachedUrl;
				}
			});
		}

		// If the post has no social network, then hide accounts, comments and engagements.
		if(post.getSocialPostList().size() == 0){
			accountSwitcher.setVisibility(View.GONE);
			commentContainer.setVisibility(View.GONE);
			engagementSummaryBar.setVisibility(View.GONE);
			engagementContainer.setVisibility(View.GONE);
		}

		updateDeleteButton();

		ArrayList<ConnectedNetwork> connectedNetworks = post.getSocialPostList();
		SocialAccounts socialAccounts;

		// Account details come from the post's own networkAccounts JSON when it parses; otherwise
		// the session's accounts are used, and getAsJsonArray requires that JSON to be an array.
		JsonElement networkAccountsElement = JsonUtils.parseElement(post.networkAccounts);

		if (networkAccountsElement != null) {
			JsonArray networkAccountsArray = networkAccountsElement.getAsJsonArray();
			socialAccounts = new SocialAccounts(networkAccountsArray);
		} else {
			socialAccounts = SessionManager.getInstance().getSocialAccounts();
		}

		// Rebuild the account switcher with one cell per supported network.
		accountSwitcher.cellContainer.removeAllViews();
		accountSwitcher.cells.clear();
		for (ConnectedNetwork network : connectedNetworks) {
			String networkType = network.getNetwork();
			// Networks outside this list get no cell, so cell indexes can differ from positions in
			// connectedNetworks.
			boolean supported = networkType.equals("Facebook") || networkType.equals("FacebookPage")
				|| networkType.equals("FacebookGroup") || networkType.equals("Twitter")
				|| networkType.equals("LinkedIn") || networkType.equals("Instagram")
				|| networkType.equals("FacebookInstagram") || networkType.equals("FacebookPersonal")
				|| networkType.equals("YouTube");
			if (!supported) {
				continue;
			}
			AccountSwitcherItemCell cell = new AccountSwitcherItemCell(accountSwitcher.getContext(), null);
			cell.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			accountSwitcher.cellContainer.addView(cell);
			accountSwitcher.cells.add(cell);
			cell.setOnClickListener(new AccountSwitcherClickListener(accountSwitcher));
			cell.socialNetworkPost = network;
			cell.applyNetworkStyle();
			// Every supported network entry must carry account_id, since get followed by
			// getAsString has no fallback.
			String accountId = network.json.get("account_id").getAsString();
			if (networkType.equals("Facebook")) {
				// Facebook pictures come from a Graph URL built from the account id, and the
				// continue skips the content descriptions set for other networks.
				String pictureUrl = String.format("https://graph.facebook.com/%s/picture?type=square&width=200&height=200", accountId);
				if (pictureUrl != null && !pictureUrl.isEmpty()) {
					cell.profileImage.loadImage(pictureUrl);
				}
				continue;
			}
			// Other networks take the picture and name from the connected account.
			SocialNetworkAccount account = socialAccounts.getAccount(accountId);
			if (account != null) {
				String imageUrl = account.getProfileImageUrl();
				if (imageUrl != null && !imageUrl.isEmpty()) {
					cell.profileImage.loadImage(imageUrl);
				}
				String accountName = "";
				String name = account.getAccountName();
				if (name != null) {
					// A name such as "  My Page " becomes "my_page", which gives the descriptions
					// "my_page_profile_image" and "my_page_network_icon".
					accountName = name.trim().toLowerCase(Locale.getDefault()).replace(" ", "_");
				}
				cell.profileImage.setContentDescription(accountName + "_profile_image");
				cell.networkIcon.setContentDescription(accountName + "_network_icon");
			}
		}

		// The schedule button stays hidden unless the scheduled branch below finds a time still in
		// the future.
		scheduleButton.setVisibility(View.GONE);
		// The checks are ordered and the first match wins: saved-to-photos with no network, then
		// processing, sending, scheduled, unscheduled, sent, posted, errored.
		if (post.saveToPhotos && !post.hasAnyNetwork()) {
			status = AppState.instance.appContext.getString(R.string.saved_to_camera_roll);
		}
		else if(post.isProcessing()){
			status = getString(R.string.detail_processing);
		}
		else if (post.sendStatus.equals("sending")) {
			status = getString(R.string.detail_sending);
		}
		else if (post.isScheduled()) {
			AbstractInstant scheduledCal = post.scheduledSendAt;

			scheduleButton.setVisibility(View.GONE);
			Date now = new Date();
			Date cal = scheduledCal.toDate();
			// A scheduled time already passed reads as sending and keeps the button hidden; a
			// future time shows the button with the scheduled label.
			if(now.before(cal))
			{
				scheduleButton.setVisibility(View.VISIBLE);
				status = getString(R.string.detail_scheduled_for);
			}else{
				status = getString(R.string.detail_sending);
			}
			Date value = scheduledCal.toDate();
			// The scheduled time is shown with a LONG date and MEDIUM time in the device's default
			// locale.
			String formatted = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM, Locale.getDefault()).format(value);
			sendDateView.setText(formatted);
		}
		else if (post.sendStatus.equals("unscheduled")) {
			status = getString(R.string.detail_unscheduled);
		}
		else if (post.sendStatus.equals("sent")) {
			status = getString(R.string.detail_sent_at);
			// The pattern gives an abbreviated month plus a period, a two-digit day, the year, and
			// 12-hour time with AM/PM; lastSentAt must be non-null for sent, posted and errored
			// posts.
			sendDateView.setText(new SimpleDateFormat("MMM'.' dd yyyy',' hh:mm a", Locale.getDefault(Locale.Category.FORMAT))
				.format(post.lastSentAt.toDate()));
		}
		else if(post.sendStatus.equals("posted")){
			status = getString(R.string.detail_posted_at);
			sendDateView.setText(new SimpleDateFormat("MMM'.' dd yyyy',' hh:mm a", Locale.getDefault(Locale.Category.FORMAT))
				.format(post.lastSentAt.toDate()));
		}
		else if ("errored".equals(post.sendStatus)) {
			status = this.getString(R.string.failed_to_send_on);
			sendDateView.setText(new SimpleDateFormat("MMM'.' dd yyyy',' hh:mm a", Locale.getDefault(Locale.Category.FORMAT))
				.format(post.lastSentAt.toDate()));
		}

		// Update the send status.
		sendStatusView.setText(status);
		CardView cardView = (CardView)  findViewById(R.id.post_preview_card);

		// Sizes are in dp scaled by density: 9:16 gives 149.0625 by 265 dp, 16:9 gives 265 by
		// 149.0625, and any other ratio gives 265 square, e.g. at density 2 a 9:16 card becomes
		// 298 by 530 px after truncation.
		if(cardView != null && !post.isStatusOrMedia()) {
			ViewGroup.LayoutParams params = cardView.getLayoutParams();

			params.width = (int) (("9:16".equals(post.aspectRatio) ? 149.0625f : 265) * cardView.getContext().getResources().getDisplayMetrics().density);
			params.height = (int) (("16:9".equals(post.aspectRatio) ? 149.0625f : 265) * cardView.getContext().getResources().getDisplayMetrics().density);
			cardView.setLayoutParams(params);
		}

		// Show preview post
		// Set text
		contentTextView.setText(post.content);
		// The line count is checked in a posted runnable because getLineCount reports 0 until the
		// text has been laid out.
		contentTextView.post(new Runnable() {
			@Override
			public void run() {
				// Content wrapping to three or more lines reveals the more toggle, which
				// ToggleTextClickListener then drives.
				if (contentTextView.getLineCount() >= 3) {
					OpenSansTextView moreTextButton = (OpenSansTextView) findViewById(R.id.more_text);
					if(moreTextButton != null) {
						if(contentTextView != null){
							moreTextButton.setVisibility(View.VISIBLE);
							// Show the "more" toggle for long content.
							moreTextButton.setOnClickListener(new ToggleTextClickListener(PostDetailActivity.this, moreTextButton));
						}
					}
				}
			}
		});

		final String imageUrl = post.getPreviewUrl();
		// Buttons are refreshed now that post is bound, because onCreate may have run while post
		// was still null.
		updateButtons();
		// The preview image is fetched into the media cache, and the view is loaded from the
		// cached path.
		AppState.instance.getStatsModel().fetchMedia(imageUrl, false, new MediaCache.MediaLoadCallback() {
			@Override
			public void onLoaded(String cachedUrl) {
				sharePreviewImage.setImageURI(Uri.parse(cachedUrl));
			}
		});
	}

	@Override
	public final void onCancelled() {

	}

	@Override
	public final void onScheduled(Date dateTime) {
		// A null date means unschedule: the request goes to the unschedule endpoint with
		// make_draft=1.
		if (dateTime == null) {
			// Unschedule the post
			final String server = (AppHelpers.isStaging()) ? "api-staging.service.example" : "api.service.example";
			final AccountInfo account = SessionManager.getInstance().currentBusiness;
			final String endPoint = "posts/" + postId + "/unschedule.json";
			// The URL joins the host, the endpoint, the account auth query and the common query
			// params, with make_draft appended last.
			final String command = String.format("%s://%s/%s?%s&%s&%s=%s", "https",
				server,
				endPoint,
				ApiUrlBuilder.authQuery(account),
				ApiUrlBuilder.commonQueryParams(),
				"make_draft", "1"
			);
			// The POST expects a JSON object, and UnschedulePostCallback handles both the result
			// and any error.
			ResponseFuture<JsonObject> call = ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness)
				.load("POST", command)
				.asJsonObject();
			UnschedulePostCallback callback = new UnschedulePostCallback(this);
			((Future) call).setCallback(callback);
		} else {
			// A reschedule is sent only when the post has no current schedule or the picked time
			// differs from it.
			if(post.scheduledSendAt == null || !dateTime.equals(post.scheduledSendAt.toDate())) {
				// Initiate the reschedule API endpoint.
				final String server = (AppHelpers.isStaging()) ? "api-staging.service.example" : "api.service.example";
				final AccountInfo account = SessionManager.getInstance().currentBusiness;
				final String endPoint = "posts/" + postId + "/reschedule.json";
				final String command = String.format("%s://%s/%s?%s&%s", "https",
					server,
					endPoint,
					ApiUrlBuilder.authQuery(account),
					ApiUrlBuilder.commonQueryParams()
				);
				// Locale.US keeps the digits ASCII on any device locale, and Z appends the numeric
				// zone offset such as +0000.
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
				String dateText = df.format(dateTime);
				// The new time travels as the new_scheduled_date body parameter, and
				// PostRescheduleCallback handles the JSON reply.
				ResponseFuture<JsonObject> call = ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness)
					.load("POST", command)
					.setBodyParameter("new_scheduled_date", dateText)
					.asJsonObject();
				PostRescheduleCallback callback = new PostRescheduleCallback(this);
				((Future) call).setCallback(callback);
			}
		}
	}
}
