/*
 * Runs the create-business step. A welcome view supplies a business type and name through delegate
 * calls and then asks for submission. Submission hides the form and passes both values to a
 * business service with a callback. The screen closes itself when a user-business-changed event
 * arrives, through a receiver registered in onCreate and unregistered in onDestroy. The account
 * callbacks of the controller interface do nothing here.
 */
package com.fenlalio.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.account.EmailAccountController;

import app.welcome.BusinessService;

import com.fenlalio.android.R;
import com.fenlalio.android.views.WelcomeCreateBusinessView;

import app.events.EventCenter;

import app.listeners.BaseActivity;
import app.listeners.BusinessCreateCallback;

public class CreateBusinessActivity
    extends BaseActivity
    implements EmailAccountController
{
    /* Constants */
    public static final int NO_VALUE = 0;

    /* Inner Classes */
    public final class FinishReceiver
        extends BroadcastReceiver
    {
        /**
         * An inner class, so this finish() ends the enclosing activity.
         */
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            /* Finish activity */
            finish( );
        }
    }

    /* Members */
    public boolean nameRequired;
    public WelcomeCreateBusinessView businessTypeView;
    public String businessTypeId;
    public String businessName;

    public FinishReceiver finishReceiver = new FinishReceiver();

    /* Public Methods */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Defaults to false when the launcher omits the extra; the view can read it through
        // isNameRequired.
        nameRequired =
            getIntent().getBooleanExtra(
                "aShouldRequireBusinessName", false
            );

        /* Set theme */
        setTheme(R.style.AppTheme);

        // The theme is set before inflation so that the layout uses it.
        setContentView(R.layout.activity_create_business);

        businessTypeView =
            findViewById(R.id.welcome_business_type_view);
        // This activity receives the view's type, name and submit calls.
        businessTypeView.setDelegate(this);

        /* Listen */
        EventCenter
            .registerReceiver(
                finishReceiver, "userBusinessChangedEvent"
            );
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventCenter.unregisterReceiver(
            finishReceiver
        );
    }

    @Override
    public final void onAccountSelected( )
    {
        /* Nothing to do */
    }

    @Override
    public final void onAccountVerified( )
    {
        /* Nothing to do */
    }

    @Override
    public final void onAccountLinked( )
    {
        /* Nothing to do */
    }

    @Override
    public final void onAccountChecked(boolean exists )
    {
        /* Nothing to do */
    }

    @Override
    public final void onAccountRemoved( )
    {
        /* Nothing to do */
    }

    @Override
    public final void onAccountReset( )
    {
        /* Nothing to do */
    }

    @Override
    public final void onAccountError( )
    {
        /* Nothing to do */
    }

    @Override
    public final boolean isNameRequired()
    {
        return nameRequired;
    }

    @Override
    public final void setBusinessTypeId( String businessType )
    {
       this.businessTypeId = businessType;
    }

    @Override
    public final void setBusinessName( String businessName )
    {
        this.businessName = businessName;
    }

    @Override
    public final void submitBusiness()
    {
        /* Hide keyboard */
        hideKeyboard( );

        /* Hide the form while the business is created */
        businessTypeView.setVisibility(View.GONE);
        // Either value is null if the view never set it; both go to the service unchanged.
        String businessTypeId    = this.businessTypeId;
        String businessName      = this.businessName;

        BusinessService businessService = new BusinessService();
        BusinessCreateCallback callback = new BusinessCreateCallback(this);
        // Success and failure are not handled here; the callback holds this activity, and the
        // finish receiver closes the screen when the business changes.
        businessService.createBusiness(businessTypeId, businessName, callback);
    }
}
