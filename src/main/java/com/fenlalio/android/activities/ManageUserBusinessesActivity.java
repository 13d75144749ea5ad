/*
 * Shows the user's businesses as a list and lets them open a form to create another business,
 * depending on their plan. onCreate adds one UserBusinessItemView row per BusinessProfile from
 * SessionManager. It then shows or hides the crown icon by plan and registers businessReceiver for
 * two EventCenter actions, which onDestroy unregisters. OnAddNewBusinessClick swaps the list for
 * the embedded WelcomeCreateBusinessView form, which has this activity as its delegate. The form
 * calls setBusinessTypeId and setBusinessName before createBusiness sends both values to
 * BusinessService. Back and showMainView swap the two views the other way.
 */
package com.fenlalio.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.fenlalio.android.R;
import com.fenlalio.android.views.PickUserBusinessListView;
import com.fenlalio.android.views.WelcomeCreateBusinessView;

import app.billing.UpsellDialogs;
import app.designs.SessionManager;
import app.account.EmailAccountController;
import app.engagement.BusinessProfile;
import app.events.EventCenter;
import app.listeners.ActivityClickDispatcher;
import app.listeners.BaseActivity;
import app.state.AppState;
import app.welcome.BusinessService;
import app.welcome.UserBusinessItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ManageUserBusinessesActivity extends BaseActivity implements EmailAccountController
{
	/**
	 * Set through the form's delegate calls and read only in createBusiness, so it is still null
	 * if the form never set it.
	 */
	public String businessTypeId;
	public WelcomeCreateBusinessView welcomeBusinessTypeView;
	public String businessName;
	public View manageBusinessesView;
	public ImageView crownImageView;
	public static final int DEFAULT_INDEX = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme);
		setContentView(R.layout.activity_manage_user_businesses);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		welcomeBusinessTypeView = (WelcomeCreateBusinessView) findViewById(R.id.welcome_business_type_view);
		welcomeBusinessTypeView.setDelegate(this);
		welcomeBusinessTypeView.upperBackButton.setVisibility(View.VISIBLE);

		manageBusinessesView = findViewById(R.id.manage_businesses_view);

		setSupportActionBar(toolbar);
		// setDisplayOptions replaces every display flag with only the up arrow, so the other
		// action bar options are cleared.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);

		PickUserBusinessListView pickUserBusinessListView = (PickUserBusinessListView) findViewById(R.id.pick_user_business_list_view);

		// Fill the list with one row per business of the user
		pickUserBusinessListView.businesses = new ArrayList<>();
		pickUserBusinessListView.container = (LinearLayout) pickUserBusinessListView.findViewById(R.id.user_businesses);
		pickUserBusinessListView.container.removeAllViews();
		pickUserBusinessListView.businesses.addAll(SessionManager.getInstance().getBusinesses());
		for (BusinessProfile business : pickUserBusinessListView.businesses)
		{
			UserBusinessItemView itemView = new UserBusinessItemView(pickUserBusinessListView.getContext());
			itemView.setBackgroundColor(Color.WHITE);
			itemView.setUserBusinessModel(business);
			pickUserBusinessListView.container.addView(itemView);
		}
		// A second pass runs after every row is attached, so each row updates its selection color
		// only once the whole list exists.
		for (int i = 0; i < pickUserBusinessListView.container.getChildCount(); i++)
		{
			((UserBusinessItemView) pickUserBusinessListView.container.getChildAt(i)).updateSelectionColor();
		}

		crownImageView = (ImageView) findViewById(R.id.crown_image_view);

		// businessReceiver repeats this check on updateSubscriptionFinished, so the crown follows
		// plan changes while the screen stays open.
		if (SessionManager.getInstance().isBaseOrUnpaid())
		{
			crownImageView.setVisibility(View.VISIBLE);
		}
		else
		{
			crownImageView.setVisibility(View.GONE);
		}

		toolbar.setNavigationOnClickListener(new ActivityClickDispatcher(this, 0));
		// Both registrations use the one receiver instance, so the single unregisterReceiver call
		// in onDestroy removes both.
		EventCenter.registerReceiver(businessReceiver, "userBusinessChangedEvent");
		EventCenter.registerReceiver(businessReceiver, "updateSubscriptionFinished");
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		EventCenter.unregisterReceiver(businessReceiver);
	}

	/**
	 * Checks run in order. A base or unpaid plan gets the blocked dialog if it is an Android
	 * subscription, otherwise the upsell. A free tier gets the upsell. Only any other plan hides
	 * the list and shows the creation form.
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
			manageBusinessesView.setVisibility(View.GONE);
			welcomeBusinessTypeView.setVisibility(View.VISIBLE);
		}
	}
	
    /**
     * The activity is read through a weak reference, and onReceive does nothing once that
     * reference has been cleared.
     */
    public final BroadcastReceiver businessReceiver = new BroadcastReceiver() 
	{
    	private final WeakReference<ManageUserBusinessesActivity> activityRef = new WeakReference<>(ManageUserBusinessesActivity.this);
			@Override
			public final void onReceive(Context context, Intent intent) 
			{
				ManageUserBusinessesActivity activity = activityRef.get();
				if (null == activity)
					return;

				String action = intent.getAction();
				if ("userBusinessChangedEvent".equals(action))
				{
					// The list is not rebuilt on a business change; the screen closes instead.
					activity.finish();
				}
				else if ("updateSubscriptionFinished".equals(action))
				{
					if (SessionManager.getInstance().isBaseOrUnpaid())
					{
						activity.crownImageView.setVisibility(View.VISIBLE);
					}
					else
					{
						activity.crownImageView.setVisibility(View.GONE);
					}

				}
			}
	};
	
	@Override
	public void onBackPressed()
	{
		// While the creation form is open, back returns to the list instead of leaving the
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
	
	@Override
	public boolean isBackEnabled()
	{
		return true;
	}

	@Override
	public void setBusinessTypeId(String id)
	{
		businessTypeId = id;
	}

	@Override
	public void setBusinessName(String name)
	{
		businessName = name;
	}

	@Override
	public void createBusiness()
	{
		// The form is hidden but the list is not shown again here. The outcome is handed to the
		// ManageBusinessCreateCallback.
		hideKeyboard();
		welcomeBusinessTypeView.setVisibility(View.GONE);
		
		BusinessService businessService = new BusinessService();

		// The activity passes itself to the callback, which gets the result of the request.
		businessService.createBusiness(businessTypeId, businessName, new ManageBusinessCreateCallback(this));
	}
	
	@Override
	public void showMainView()
	{
		hideKeyboard();
		welcomeBusinessTypeView.setVisibility(View.GONE);
		manageBusinessesView.setVisibility(View.VISIBLE);
	}

	/* no-op interface methods */
	@Override public void onEnabledChanged(boolean enabled) { }
	@Override public void onReset() { }
	@Override public void onStopRequested() { }
	@Override public void onAccountChanged() { }
	@Override public void onDataLoaded() { }
	@Override public void onRefresh() { }

}
