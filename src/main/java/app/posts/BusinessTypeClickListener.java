/*
 * Handles taps on the notice banner. It reads the current account's first actionable notice and
 * passes that notice's action to the adapter's business type listener, if the listener has not
 * been collected.
 */
package app.posts;

import android.view.View;

import app.designs.SessionManager;
import app.engagement.CallToAction;

/**
 * Click handler for the notice banner; hands the notice action on to the listener.
 */
public final class BusinessTypeClickListener implements View.OnClickListener
{
    public final HomeFeedAdapter owner;

    public BusinessTypeClickListener(final HomeFeedAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v)
    {
        CallToAction notice = SessionManager.getInstance().currentBusiness.firstActionableNotice();

        PostSelectionListener2 listener = owner.businessTypeListener.get();

        if (listener != null)
        {
            listener.onItemSelected(notice.action);
        }
    }
}
