/*
 * Removes a team member on confirm: it shows the wait view and sends a remove request for the
 * saved business id and the member's profile id. The result reaches a TeamRemoveCallback that
 * rebuilds the views. Cancel and close do nothing.
 */
package app.listeners;

import com.fenlalio.android.activities.TeamManagementActivity;

import app.analytics.JsonUtils;
import app.auth.TeamRequestImpl;
import app.designs.SessionManager;
import app.dialog.SettingsDialogHost;
import app.dialog.TeamMemberRemoveCallback;
import app.dialog.TwoButtonDialog;
import app.feed.TeamMemberAdapter;

public final class TeamRemoveDialogListener implements TwoButtonDialog.CloseListener
{
	public final TeamManagementActivity teamActivity;
	public final TeamMemberAdapter.DataItem invite;

	public TeamRemoveDialogListener( TeamManagementActivity teamActivity, TeamMemberAdapter.DataItem invite )
	{
		this.teamActivity = teamActivity;
		this.invite = invite;
	}

	@Override
	public void onConfirm()
	{
		teamActivity.setWaitVisible( true );
		SessionManager theSession = SessionManager.getInstance();
		SettingsDialogHost myHost = new SettingsDialogHost( teamActivity.getSupportFragmentManager() );
		String theBusinessId = SessionManager.getSavedBusinessId();
		// A profile without an id sends an empty string as the member id; the request is still
		// sent.
		String theInviteId = JsonUtils.optString( invite.teamMember.profile, "id", "" );
		TeamRemoveCallback theCallback = new TeamRemoveCallback( TeamRemoveDialogListener.this );
		myHost.api.removeMember( new TeamRequestImpl.RemoveMemberRequest( theBusinessId, theInviteId ),
				new TeamMemberRemoveCallback( myHost, theCallback ) );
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
