/*
 * Lists the current business's team members, plus pending invites for admins, and shows only the
 * action buttons that fit the session and the selected row. initViews reads the business profile,
 * maps members and invites into adapter items, installs a fresh adapter with a selection callback
 * and resets the buttons to the no-selection state. RefreshReceiver is registered once and reruns
 * initViews whenever a "refreshMembersList" event arrives, so the list is rebuilt from the profile
 * each time. The leave and resend handlers show the wait view before sending a request. The
 * remove, leave and resend handlers pass the activity or the selected item to callback objects.
 */
package com.fenlalio.android.activities;

import kotlin.Unit;
import app.ui.TeamInviteDialogFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.designs.SessionManager;
import app.dialog.AlertBuilder;
import app.dialog.LeaveTeamCallback;
import app.dialog.ProfileDialogHost;
import app.dialog.TeamInviteSender;
import app.dialog.TwoButtonDialog;
import app.engagement.BusinessProfile;
import app.events.EventCenter;
import app.feed.TeamMemberAdapter;
import app.listeners.ActionClickListener2;
import app.listeners.BaseActivity;
import app.listeners.FunctionSwitchMapper;
import app.listeners.MappingFunction;
import app.listeners.TeamBackCallback;
import app.listeners.TeamInviteCancelListener;
import app.listeners.TeamManagementCallback;
import app.listeners.TeamManagementMapper;
import app.listeners.TeamOptionalCallback;
import app.listeners.TeamRemoveDialogListener;
import app.auth.TeamRequestImpl;

import com.fenlalio.android.R;
import com.fenlalio.android.views.WaitToInteractView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import handlers.ImeBackHolder;

public class TeamManagementActivity extends BaseActivity {
    /**
     * Hides all four buttons first, so exactly one branch below decides what is visible. A
     * matching business shows only Leave. Otherwise, no selection or a selection of the current
     * user shows Invite, and any other selection shows Remove, plus Resend when its displayMode is
     * 2. Example: not matching, with another member selected whose displayMode is 2, gives Remove
     * and Resend visible and Invite and Leave gone.
     */
    public final Unit updateMemberButtons(Optional<TeamMemberAdapter.DataItem> optional) {
        findViewById(R.id.invite_button).setVisibility(View.GONE);
        findViewById(R.id.resend_invite_button).setVisibility(View.GONE);
        findViewById(R.id.remove_member_button).setVisibility(View.GONE);
        findViewById(R.id.leave_button).setVisibility(View.GONE);

        SessionManager session = SessionManager.getInstance();
        if (session.isMatchingBusiness()) {
            findViewById(R.id.leave_button).setVisibility(View.VISIBLE);
        } else {
            if (!optional.isPresent() || optional.get().teamMember.isCurrentUser()) {
                findViewById(R.id.invite_button).setVisibility(View.VISIBLE);
            } else {
                boolean displayMode = optional.get().displayMode == 2;
                findViewById(R.id.remove_member_button).setVisibility(View.VISIBLE);
                findViewById(R.id.resend_invite_button).setVisibility(displayMode ? View.VISIBLE : View.GONE);
            }
        }
        return Unit.INSTANCE;
    }

    public WaitToInteractView waitView;
    public RecyclerView recyclerView;
    public TeamMemberAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Created at most once per activity instance; the null check in initViews relies on it staying
     * set.
     */
    private TeamManagementActivity.RefreshReceiver refreshReceiver;

    public final void setWaitVisible(boolean isVisible) {
        waitView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public final void initViews() {
        ((Toolbar)findViewById(R.id.toolbar)).setNavigationOnClickListener(new ActionClickListener2(this, 1));
        // initViews runs again on every refresh event, so without this check each refresh would
        // register one more receiver and multiply the rebuilds.
        if (refreshReceiver == null) {
            refreshReceiver = new TeamManagementActivity.RefreshReceiver(this);
            EventCenter.registerReceiver(refreshReceiver, "refreshMembersList");
        }
        waitView = (WaitToInteractView) findViewById(R.id.wait_view);
        recyclerView = (RecyclerView) findViewById(R.id.team_management_member_list);

        // The profile is dereferenced directly, so initViews needs a current business profile to
        // exist.
        BusinessProfile profile = SessionManager.getInstance().findCurrentBusinessProfile();
        Stream memberStream = profile.getTeamMembers().stream();
        Stream inviteStream = profile.getTeamInvites().stream();
        List items;
        // Admins get members followed by invites in one list, while others see members only,
        // through a different mapper. Example: 3 members and 2 invites give an admin 5 rows with
        // the invites last, and give a non-admin 3 rows.
        if (SessionManager.getInstance().isAdmin()) {
            items = (List)Stream.concat(memberStream.map(new MappingFunction(0)), inviteStream.map(new TeamManagementMapper()))
                    .collect(Collectors.toList());
        } else {
            items = (List)memberStream.map(new FunctionSwitchMapper(0)).collect(Collectors.toList());
        }

        // A new adapter replaces the previous one on each rebuild, so the buttons are reset to the
        // no-selection state right after its selection callback is attached.
        adapter = new TeamMemberAdapter(items);
        adapter.listeners.add(new TeamOptionalCallback(this));
        updateMemberButtons(Optional.empty());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.mySwipeToRefreshView);
        swipeRefresh.setOnRefreshListener(new ImeBackHolder(this));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initViews, which looks up views by id.
        this.setContentView(R.layout.activity_team_management);
        this.initViews();
        // On recreation, the invite dialog is looked up by the same tag that
        // onInviteTeamMemberClick uses when showing it.
        if (bundle != null) {
            TeamInviteDialogFragment dialog = (TeamInviteDialogFragment) getSupportFragmentManager().findFragmentByTag("teamInviteDialog");
        }
    }

    public void onInviteTeamMemberClick(View view) {
        new TeamInviteDialogFragment().show(getSupportFragmentManager(), "teamInviteDialog");
    }

    public void onLeaveTeamClick(View view) {
        // Only confirmation acts; closing or cancelling the dialog leaves everything unchanged.
        TwoButtonDialog.CloseListener closeListener = new TwoButtonDialog.CloseListener() {
            @Override
            public final void onClose() {}

            @Override
            public final void onCancel() {}

            @Override
            public final void onConfirm() {
                // The wait view is shown before the request. The leave request carries the saved
                // business id and the current user id. Its result goes to LeaveTeamCallback, which
                // wraps the dialog host and a TeamBackCallback bound to this activity.
                setWaitVisible(true);
                SessionManager session = SessionManager.getInstance();
                ProfileDialogHost dialogHost = new ProfileDialogHost(getSupportFragmentManager());
                String businessId = SessionManager.getSavedBusinessId();
                String userId = session.getUserId();
                TeamBackCallback callback = new TeamBackCallback(TeamManagementActivity.this);
                dialogHost.api.leaveTeam(new TeamRequestImpl.LeaveTeamRequest(businessId, userId), new LeaveTeamCallback(dialogHost, callback));
            }
        };

        AlertBuilder builder = new AlertBuilder(this);
        builder.setTitle(R.string.team_member_leave_team_dialog_title);
        builder.setMessage(R.string.team_member_leave_team_dialog_body);
        builder.setConfirmText(R.string.team_member_leave_team_dialog_confirm);
        builder.declineText = builder.context.getString(R.string.team_member_leave_team_dialog_cancel);
        builder.listener = closeListener;
        // Lets a tap outside the dialog cancel it.
        builder.cancelOnTouchOutside = true;

        builder.build().show(getSupportFragmentManager(), (String)null);
    }

    /**
     * Invites and members get different dialog texts and listeners, chosen by teamMember.selected, which is set on invites.
     * With nothing selected, the click is ignored.
     */
    public void onRemoveTeamMemberOrInviteClick(View view) {
        Optional<TeamMemberAdapter.DataItem> optional = adapter.getSelectedMember();
        if (!optional.isPresent()) {
            return;
        }
        if (optional.get().teamMember.selected) {
            // The listener receives the item selected at click time, so the invite it acts on is
            // fixed when the dialog opens.
            TeamInviteCancelListener listener = new TeamInviteCancelListener(this, optional.get());

            AlertBuilder builder = new AlertBuilder(this);
            builder.setTitle(R.string.team_member_remove_invite_dialog_title);
            builder.setMessage(R.string.team_member_remove_invite_dialog_body);
            builder.setConfirmText(R.string.team_member_remove_invite_dialog_confirm);
            builder.declineText = builder.context.getString(R.string.team_member_remove_invite_dialog_cancel);
            builder.listener = listener;
            builder.cancelOnTouchOutside = true;
            builder.build().show(getSupportFragmentManager(), (String)null);
        } else {
            // As with invites, the member to remove is fixed when the dialog opens.
            TeamRemoveDialogListener listener = new TeamRemoveDialogListener(this, optional.get());

            AlertBuilder builder = new AlertBuilder(this);
            builder.setTitle(R.string.team_member_remove_member_dialog_title);
            builder.setMessage(R.string.team_member_remove_member_dialog_body);
            builder.setConfirmText(R.string.team_member_remove_member_dialog_confirm);
            builder.declineText = builder.context.getString(R.string.team_member_remove_member_dialog_cancel);
            builder.listener = listener;
            builder.cancelOnTouchOutside = true;
            builder.build().show(getSupportFragmentManager(), (String)null);
        }
    }

    public void onResendInviteTeamMemberClick(View view) {
        Optional<TeamMemberAdapter.DataItem> optional = adapter.getSelectedMember();
        // Without a selection the click is ignored and no wait view is shown.
        if (!optional.isPresent()) {
            return;
        }
        setWaitVisible(true);
        SessionManager session = SessionManager.getInstance();
        TeamInviteSender sender = new TeamInviteSender(getSupportFragmentManager());
        String businessId = SessionManager.getSavedBusinessId();
        // The invite is sent again to the selected item's email for the saved business id;
        // TeamManagementCallback receives the outcome with a reference to this activity.
        String email = optional.get().teamMember.getEmail();
        TeamManagementCallback callback = new TeamManagementCallback(this);
        sender.sendTeamInvite(businessId, email, callback);
    }

    /**
     * Rebuilds the list on "refreshMembersList". Holding the activity weakly means the
     * registration alone does not keep a finished activity in memory.
     */
    public static final class RefreshReceiver extends BroadcastReceiver {
        public final WeakReference<TeamManagementActivity> activityRef;

        public RefreshReceiver(TeamManagementActivity activity) {
            super();
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            TeamManagementActivity activity = (TeamManagementActivity)this.activityRef.get();
            // Broadcasts are ignored once the activity has been collected, or when the action is
            // anything else.
            if (activity != null && "refreshMembersList".equals(intent.getAction())) {
                activity.initViews();
            }
        }
    }
}
