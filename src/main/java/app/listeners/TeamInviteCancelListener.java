/*
 * Cancels a team invite on confirm: it shows the wait view and POSTs the invite id to the current
 * business's cancel_team_member_invite endpoint. The result goes through the remove callback to an
 * invoker built on this listener. Cancel and close do nothing.
 */
package app.listeners;

import com.google.gson.JsonObject;
import com.fenlalio.android.activities.TeamManagementActivity;

import app.analytics.ApiUrlBuilder;
import app.analytics.JsonUtils;
import app.auth.DeleteAccountRequest;
import app.auth.PostCallbackHandler;
import app.designs.SessionManager;
import app.dialog.TeamCallback;
import app.dialog.RoleDialogHost;
import app.dialog.TeamInviteRemoveCallback;
import app.dialog.TwoButtonDialog;
import app.feed.TeamMemberAdapter;
import app.ripl.helpers.AppHelpers;

public final class TeamInviteCancelListener implements TwoButtonDialog.CloseListener
{
	public final TeamManagementActivity teamActivity;
	public final TeamMemberAdapter.DataItem invite;

	public TeamInviteCancelListener( TeamManagementActivity teamActivity, TeamMemberAdapter.DataItem invite )
	{
		this.teamActivity = teamActivity;
		this.invite = invite;
	}

	@Override
	public void onConfirm()
	{
		teamActivity.setWaitVisible( true );
		SessionManager theSession = SessionManager.getInstance();
		RoleDialogHost myHost = new RoleDialogHost( teamActivity.getSupportFragmentManager() );
		String theBusinessId = SessionManager.getSavedBusinessId();
		// A profile without an id sends an empty invite_id.
		String theInviteId = JsonUtils.optString( invite.teamMember.profile, "id", "" );
		TeamManagementInvoker theCallback = new TeamManagementInvoker( TeamInviteCancelListener.this );
		PostCallbackHandler theHandler = myHost.api;
		TeamInviteRemoveCallback theRemoveCallback = new TeamInviteRemoveCallback( myHost, theCallback );
		// The host is chosen by isStagingBuild, and the query carries the current business's auth
		// token plus the common parameters. The path uses the saved business id, so a saved id of
		// b1 gives /businesses/b1/cancel_team_member_invite.
		String theUrl = String.format( "%s://%s/businesses/%s/cancel_team_member_invite?%s&%s", "https",
				AppHelpers.isStagingBuild() ? "api-staging.example" : "api.example", theBusinessId,
				ApiUrlBuilder.authQuery( SessionManager.getInstance().currentBusiness.authToken ), ApiUrlBuilder.commonQueryParams() );
		JsonObject theParams = new JsonObject();
		theParams.addProperty( "invite_id", theInviteId );
		DeleteAccountRequest theClient = theHandler.client;
		theClient.send( "POST", theUrl, theParams, new TeamCallback( 1, theHandler, theRemoveCallback ) );
	}

	@Override
	public void onCancel()
	{
	}

	@Override
	public void onClose()
	{
	}
}
