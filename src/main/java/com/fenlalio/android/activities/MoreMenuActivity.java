/*
 * Builds the app's menu screen: current business name and type, connected social account icons,
 * crown markers for pro-only items, a notification badge count, the version label, dev-only rows
 * and click handlers. The handlers open other activities, web pages or upsell dialogs. onCreate
 * looks up the views and fills them once. onResume refills business info, pro crowns, social
 * icons, the yearly upgrade section and the badge, so they reflect changes made in screens opened
 * from here. The menu and an embedded WelcomeCreateBusinessView form swap visibility, with this
 * activity as the form's delegate collecting a type id and name for BusinessService.
 * MoreMenuReceiver, registered in onCreate and unregistered in onDestroy, refreshes the yearly
 * section after a purchase and closes the menu after a share completes.
 */
package com.fenlalio.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.accounts.SocialAccounts;

import app.publish.AppVersion;

import com.fenlalio.android.LottieTesterActivity;
import com.fenlalio.android.R;
import com.fenlalio.android.controls.IconWithNotificationBadge;
import com.fenlalio.android.controls.OpenSansTextView;
import com.fenlalio.android.controls.ProfileBusinessSwitcherIcon;
import com.fenlalio.android.controls.SocialNetworkAccountIconHolder;
import com.fenlalio.android.controls.SocialNetworkAccountIconView;
import com.fenlalio.android.views.TightTextView;
import com.fenlalio.android.views.WelcomeCreateBusinessView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.social.FacebookAccount;
import app.social.NotificationData;
import app.social.InstagramConnector;
import app.social.LinkedInWebConnector;
import app.social.TwitterNetwork;
import app.social.SocialNetworkAccount;
import app.social.YouTubeNetwork;

import app.dialog.ProUpsellHelper;

import org.json.JSONObject;

import app.engagement.AccountInfo;
import app.engagement.BusinessProfile;

import app.analytics.AnalyticsTracker;
import app.analytics.ApiUrlBuilder;
import app.analytics.ColorUtils;

import app.ripl.helpers.AppHelpers;
import app.listeners.BaseActivity;
import app.state.AppState;
import app.designs.FeedbackHelper;
import app.designs.SessionManager;
import app.billing.UpsellDialogs;
import app.posts.EventTracker;
import app.account.EmailAccountController;
import app.welcome.BusinessService;
import app.events.EventCenter;

public class MoreMenuActivity extends BaseActivity implements EmailAccountController
{
	public String businessName;
	public String businessTypeId;
	public TightTextView businessNameView;
	public TextView businessTypeView;
	public ProfileBusinessSwitcherIcon profileIcon;
	public WelcomeCreateBusinessView welcomeBusinessTypeView;
	public View moreMenuView;
	public static final int DEFAULT_INDEX = 0;
	/**
	 * Created with the activity, so the same instance is registered in onCreate and unregistered
	 * in onDestroy.
	 */
	public MoreMenuReceiver receiver = new MoreMenuReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setTheme(R.style.AppTheme);

		setContentView(R.layout.activity_more_menu);
		
		welcomeBusinessTypeView = (WelcomeCreateBusinessView) findViewById(R.id.welcome_business_type_view);
		moreMenuView = findViewById(R.id.more_menu);
		welcomeBusinessTypeView.setDelegate(this);
		welcomeBusinessTypeView.upperBackButton.setVisibility(View.VISIBLE);
		// Needs only the content view set above, as it looks up its four views by id each time it
		// runs.
		updateProSectionVisibility();

		businessNameView = (TightTextView)findViewById(R.id.business_name_view);
		businessTypeView = (TextView)findViewById(R.id.business_type_view);
		profileIcon = (ProfileBusinessSwitcherIcon)findViewById(R.id.profile_icon);

		refreshBusinessInfo();
		populateSocialAccounts();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		String version = AppVersion.getVersionLabel(this);
		// The version label is inserted into a format string resource rather than concatenated.
		String versionText = String.format(getString(R.string.more_menu_version_format), version);
		OpenSansTextView textView = (OpenSansTextView)findViewById(R.id.version_text);
		textView.setText(versionText);

		// Dev mode turns the version text red here and, below, shows the devModeItems rows;
		// otherwise those rows are GONE.
		if (SessionManager.getInstance().isDevMode())
			textView.setTextColor(ColorUtils.parseColorOrDefault("#ff0000"));

		LinearLayout devModeItems = (LinearLayout)findViewById(R.id.devModeItems);
		if (SessionManager.getInstance().isDevMode())
			devModeItems.setVisibility(View.VISIBLE);
		else
			devModeItems.setVisibility(View.GONE);
			
		EventCenter.registerReceiver(receiver, "userBusinessChangedEvent");
		EventCenter.registerReceiver(receiver, "riplShareCompleteNotification");
		EventCenter.registerReceiver(receiver, "purchaseRegistrarFinished");
	}
	
	@Override
	public void onDestroy()
	{
		// The receiver is removed before the base class tears down, so no broadcast reaches a
		// finishing activity.
		EventCenter.unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Any options item, including the toolbar's up arrow, closes the menu; the base class
		// result is still returned.
		finish();
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// These refreshes repeat work done in onCreate, so values changed in activities opened
		// from the menu show up on return.
		refreshBusinessInfo();
		updateProSectionVisibility();
		populateSocialAccounts();
		updateYearlySection();

		IconWithNotificationBadge notificationsIcon = (IconWithNotificationBadge)findViewById(R.id.notifications_settings_icon);
		// Only badged notifications are counted. For example, three notifications with two badged
		// show "2"; with none badged the badge is INVISIBLE, which keeps its layout space unlike
		// GONE.
		int notificationsCount = 0;
		for (NotificationData notification : AppState.instance.getUserModel().notifications)
		{
			if (notification.badged)
				notificationsCount++;
		}
		TextView notificationsCountTextView = (TextView)notificationsIcon.findViewById(R.id.icon_badge);
		if (notificationsCount > 0)
		{
			notificationsCountTextView.setText(String.valueOf(notificationsCount));
			notificationsCountTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			notificationsCountTextView.setVisibility(View.INVISIBLE);
		}
		
		notificationsIcon.setIconColor(R.color.riplSlate);
	}

	public void refreshBusinessInfo()
	{
		// Empty defaults mean that, with no current business, both texts are cleared instead of
		// keeping older values.
		String name = "";
		String type = "";
		BusinessProfile model = SessionManager.getInstance().findCurrentBusinessProfile();
		
		if (model != null)
		{
			name = model.getBusinessName();
			type = model.businessType.name;
		}
		
		businessNameView.setText(name);
		businessNameView.setMaxLines(2);
		businessTypeView.setText(type);
		profileIcon.refreshProfileImage();
	}
	
	public void updateProSectionVisibility()
	{
    	SessionManager sessionManager = SessionManager.getInstance();

		AccountInfo model = sessionManager.currentBusiness;

		// A null current business is never pro. Otherwise the tier must be PREMIUM or LEGACY, or
		// isMatchingBusiness must be true. A tier of FREE on a non-matching business shows both
		// crowns and hides both icons.
		boolean pro = model != null && ("PREMIUM".equals(model.productTier)
				|| "LEGACY".equals(model.productTier)
				|| sessionManager.isMatchingBusiness());
		
		if (!pro)
		{
			findViewById(R.id.more_menu_my_team_icon).setVisibility(View.GONE);
			findViewById(R.id.more_menu_my_team_crown).setVisibility(View.VISIBLE);
			findViewById(R.id.more_menu_add_business_icon).setVisibility(View.GONE);
			findViewById(R.id.more_menu_add_business_crown).setVisibility(View.VISIBLE);

		}
		else
		{
			findViewById(R.id.more_menu_my_team_icon).setVisibility(View.VISIBLE);
			findViewById(R.id.more_menu_my_team_crown).setVisibility(View.GONE);
			findViewById(R.id.more_menu_add_business_icon).setVisibility(View.VISIBLE);
			findViewById(R.id.more_menu_add_business_crown).setVisibility(View.GONE);
		}
	}
		
	public void populateSocialAccounts()
	{
    	SocialNetworkAccountIconHolder holder = (SocialNetworkAccountIconHolder)findViewById(R.id.social_network_account_holder);
    	
    	// Runs from both onCreate and onResume, so clearing first keeps icons from piling up on
    	// each return.
    	holder.removeAllViews();
		
		SessionManager session = SessionManager.getInstance();
		SocialAccounts socialAccounts = session.getSocialAccounts();
		holder.setIconCapacity(4.0F);
		
		// A Facebook placeholder leads the row only when there is both a social connection and a
		// business account.
		if (session.hasSocialConnection() && session.hasBusinessAccount())
    	{
    		FacebookAccount facebookAccount = new FacebookAccount();
    		addAccountIcon(holder, facebookAccount);
    	}
    	
    	ArrayList<SocialNetworkAccount> filteredAccounts = (ArrayList<SocialNetworkAccount>) SocialAccounts.filterAccounts(socialAccounts.getAccounts());

    	for (SocialNetworkAccount account : filteredAccounts)
    	{
        	addAccountIcon(holder, account);
    	}
    	
    	// When nothing was added and a business account exists, five unconnected placeholders are
    	// shown in a fixed network order instead of an empty row.
    	if (holder.getChildCount() == 0 && session.hasBusinessAccount())
    	{
    		FacebookAccount facebookAccount = new FacebookAccount();
    		addAccountIcon(holder, facebookAccount);

    		InstagramConnector instagramAccount = new InstagramConnector();
    		addAccountIcon(holder, instagramAccount);
    		
    		TwitterNetwork twitterAccount = new TwitterNetwork();
    		addAccountIcon(holder, twitterAccount);

    		LinkedInWebConnector linkedInAccount = new LinkedInWebConnector();
    		addAccountIcon(holder, linkedInAccount);

    		YouTubeNetwork youTubeAccount = new YouTubeNetwork();
    		addAccountIcon(holder, youTubeAccount);
    	}
    	
    	// Overlap is applied once, after every icon is in the holder.
    	holder.applyOverlap();
	}
	
	/**
	 * Connected accounts show their profile image with the tiny network badge. Unconnected ones
	 * show the network's share icon, and the badge image is cleared with resource id 0.
	 */
	public void addAccountIcon(SocialNetworkAccountIconHolder holder, SocialNetworkAccount account)
	{
		SocialNetworkAccountIconView accountIconView = new SocialNetworkAccountIconView(this);

		if (account.hasAccount())
		{
			accountIconView.loadAccountIcon(account.getTinyIconResId(), account.getProfileImageUrl());
		}
		else
		{
			int iconResId = account.getShareIconResId();
			accountIconView.getProfileImage().setImageResource(iconResId);
			ImageView badgeIcon = (ImageView)accountIconView.findViewById(R.id.share_account_icon);
			badgeIcon.setImageResource(0);
		}
		
		holder.addView(accountIconView);
	}
	
	public void onClickPostIntents(View view)
	{
		Intent intent = new Intent(this, PostIntentsSelectionActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Checks run in order. hasTeamSubscription leads to the blocked dialog for Android
	 * subscriptions and the upsell otherwise. A free tier with a business account gets the upsell.
	 * Only when neither matches is TeamManagementActivity opened and teamManagementOpened logged.
	 */
	public void onClickTeamManagement(View view)
	{
		SessionManager session = SessionManager.getInstance();

		if (session.hasTeamSubscription())
		{
			if (session.isAndroidSubscription())
			{
				UpsellDialogs.showSubscribedBlocked(this, "createTeam");
			}
			else
			{
				AppState.instance.getTemplateModel().showUpsell(this, "createTeam");
			}
		}
		else if (session.isFreeTier() && session.hasBusinessAccount())
		{
			AppState.instance.getTemplateModel().showUpsell(this, "createTeam");
		}
		else
		{
			Intent intent = new Intent(this, TeamManagementActivity.class);
			startActivity(intent);

			AppState.instance.getPostModel().logEventToAllSdks("teamManagementOpened");
		}
	}
	
	public void clickUserAccountSettings(View view)
	{
		Intent intent = new Intent(this, UserAccountSettingsActivity.class);
		startActivity(intent);
	}

	public void launchBusinessSettings(View sender)
	{
		AppState.instance.getPostModel().logEventToAllSdks("businessInfoOpened");

		Intent intent = new Intent(this, BusinessInfoActivity.class);
		startActivity(intent);
	}
		
	public void launchBusinessSwitcher(View sender)
	{
		Intent intent = new Intent(this, ManageUserBusinessesActivity.class);
		startActivity(intent);
	}

	/**
	 * Same plan checks as in ManageUserBusinessesActivity; on success the menu, not a list, is
	 * hidden behind the creation form.
	 */
	public void OnAddNewBusinessClick(View view)
	{
		SessionManager session = SessionManager.getInstance();

		if (session.isBaseOrUnpaid())
		{
			if (session.isAndroidSubscription())
			{
				UpsellDialogs.showSubscribedBlocked(this, "addNewBusiness");
			}
			else
			{
				AppState.instance.getTemplateModel().showUpsell(this, "addNewBusiness");
			}
		}
		else if (session.isFreeTier())
		{
			AppState.instance.getTemplateModel().showUpsell(this, "addNewBusiness");
		}
		else
		{
			moreMenuView.setVisibility(View.GONE);
			welcomeBusinessTypeView.setVisibility(View.VISIBLE);
		}
	}
	
	public void clickHelpAndSupport(View view)
	{
		String helpUrlFormatString = "%s://%s/help?%s";
		// The host depends on AppHelpers.isStaging, and the query string comes from
		// ApiUrlBuilder.commonQueryParams, so the help page gets the same common parameters as
		// other API URLs.
		String host = (AppHelpers.isStaging() ? "api-staging.example" : "api.example");
		
		String commonQueryParams = ApiUrlBuilder.commonQueryParams();
		String url = String.format(helpUrlFormatString, "https", host, commonQueryParams);

		Uri uri = Uri.parse(url);
		Intent helpIntent = new Intent(Intent.ACTION_VIEW, uri);
		
		// The event is logged before the browser intent starts.
		AppState.instance.getPostModel().logEventToAllSdks("faqDisplayed");
		startActivity(helpIntent);
	}
	
	public void clickSignOut(View view)
	{
		AppHelpers.signOut();
	}
	
	public void clickSubmitHelpTicket(View view) 
	{
		new FeedbackHelper("menuGiveFeedbackButton").sendFeedback(this);
	}

	public void clickRiplFacebook(View view)
	{
		AppHelpers.isStaging();
		String facebookPageId = "100000000000000";
		String urlFormatString = "https://www.facebook.com/%s";
		// The page id is inserted into the URL format and opened with ACTION_VIEW, so whichever
		// app handles the link shows it.
		String url = String.format(urlFormatString, facebookPageId);
		Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        AppState.instance.getPostModel().logEventToAllSdks("riplFacebookAccountDisplayed");
		startActivity(intent);
	}

	public void clickRiplInstagram(View view)
	{
		AppHelpers.isStaging();
		String userName = "examplebrand";
		String urlFormatString = "https://www.instagram.com/%s";
		String url = String.format(urlFormatString, userName);
		Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        AppState.instance.getPostModel().logEventToAllSdks("riplInstagramAccountDisplayed");
		startActivity(intent);
	}

	public void clickNotificationsSettings(View view)
	{
		Intent intent = new Intent(this, NotificationListActivity.class);
		startActivity(intent);
	}
	
	public void clickUpgradeToYearly(View view)
	{
		// After the purchase, MoreMenuReceiver calls updateYearlySection on
		// purchaseRegistrarFinished, which hides this section once the monthly plan is gone.
		ProUpsellHelper.launchPurchase(this, "annual");
	}

	public void updateYearlySection()
	{
		// Only monthly subscribers see the upgrade section, and its divider follows it so no stray
		// divider remains.
		if (ProUpsellHelper.isMonthlySubscribed())
		{
			findViewById(R.id.upgrade_to_yearly_section).setVisibility(View.VISIBLE);
			findViewById(R.id.upgrade_to_yearly_section_divider).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.upgrade_to_yearly_section).setVisibility(View.GONE);
			findViewById(R.id.upgrade_to_yearly_section_divider).setVisibility(View.GONE);
		}
	}
	
	public void clickLottieTester(View view)
	{
		Intent intent = new Intent(this, LottieTesterActivity.class);
		startActivity(intent);
	}

	/* no-op interface methods */
	@Override public void onEnabledChanged(boolean enabled) { }
	@Override public void onReset() { }
	@Override public void onStopRequested() { }
	@Override public void onAccountChanged() { }
	@Override public void onDataLoaded() { }
	@Override public void onRefresh() { }

	@Override public void setBusinessTypeId(String id)
	{
		businessTypeId = id;
	}

	@Override public void setBusinessName(String name)
	{
		businessName = name;
	}

	@Override public void createBusiness()
	{
		// The form is hidden but the menu is not shown again here; what follows depends on the
		// callback.
		hideKeyboard();
		welcomeBusinessTypeView.setVisibility(View.GONE);

		BusinessService businessService = new BusinessService();
		
		// The outcome is handed to a ManageBusinessCreateCallback, as ManageUserBusinessesActivity
		// does for the same call.
		businessService.createBusiness(businessTypeId, businessName, new ManageBusinessCreateCallback(this));
	}

	@Override public void showMainView()
	{
		hideKeyboard();
		welcomeBusinessTypeView.setVisibility(View.GONE);
		moreMenuView.setVisibility(View.VISIBLE);
	}

	@Override public void onBackPressed()
	{
		// While the creation form is open, back returns to the menu instead of leaving the
		// activity.
		if (welcomeBusinessTypeView.getVisibility() == View.VISIBLE)
		{
			showMainView();
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override public boolean isBackEnabled()
	{
		return true;
	}

	public void onClickSocialNetworkAccountSettings(View view)
	{
		// For a matching business the click does nothing, and no event is tracked.
		if (SessionManager.getInstance().isMatchingBusiness())
			return;
		
		Intent intent = new Intent(this, SocialNetworkAccountSettingsActivity.class);
		startActivity(intent);
		
		// Tracked after the activity starts, with sourcePage set to menu.
		EventTracker.trackEvent(AppState.instance.getPostModel(), "sourcePage", "menu", "accountSettingsViewed");
	}

	public void handleReferAFriendClicked(View view)
	{
		AnalyticsTracker tracker = new AnalyticsTracker();
		JSONObject properties = new JSONObject();
		// The analytics source and the launchSource extra both carry "menu", so the referral
		// screen and the event agree on where it was opened from.
		AnalyticsTracker.putIfNotNull("source", "menu", properties);
		tracker.logEventWithProperties("referAFriendOpened", properties);

		Intent intent = new Intent(this, ReferAFriendActivity.class);
		intent.putExtra("launchSource", "menu");
		startActivity(intent);
	}
	
	/**
	 * Static, so it holds no implicit reference to the activity, only the weak one below.
	 */
	public static final class MoreMenuReceiver extends BroadcastReceiver
	{
		public final WeakReference<MoreMenuActivity> activityRef;

		public MoreMenuReceiver(MoreMenuActivity activity)
		{
			this.activityRef  = new WeakReference<MoreMenuActivity>(activity);
		}

		@Override
		public final void onReceive(Context context, Intent intent)
		{
			MoreMenuActivity activity = activityRef.get();
			// Once the activity has been collected, broadcasts are ignored.
			if (null == activity)
				return;

			String action = intent.getAction();
			// Only these two actions are acted on; any other action received does nothing.
			if("purchaseRegistrarFinished".equals(action) )
			{
					activity.updateYearlySection();
			}
			else if ("riplShareCompleteNotification".equals(action))
			{
				activity.finish();
			}
		}
	}
}
