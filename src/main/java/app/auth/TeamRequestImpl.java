/*
 * Sends team-member changes as POSTs through the shared sender; TeamCallback gets each reply, and
 * its JSON becomes the result value unchanged. Each action takes a business id for the URL path
 * and one person id for the body. URLs use the current business's auth query and common parameters
 * at call time.
 */
package app.auth;

import com.google.gson.JsonObject;

import app.analytics.ApiUrlBuilder;
import app.callback2.ResultCallback;
import app.designs.SessionManager;
import app.dialog.TeamCallback;
import app.ripl.helpers.AppHelpers;

/**
 * Team requests of the settings and profile dialog hosts: removing a member and leaving a team.
 * The completion handler gets a PostCallbackHandler.Result.
 */
public final class TeamRequestImpl extends PostCallbackHandler<JsonObject> {

    /**
     * Input of removeMember; both ids are set once at construction.
     */
    public static final class RemoveMemberRequest {
        public final String businessId;
        public final String memberId;

        public RemoveMemberRequest(String businessId, String memberId) {
            this.businessId = businessId;
            this.memberId = memberId;
        }
    }

    /**
     * Input of leaveTeam; businessId picks the URL path, userId goes in the body.
     */
    public static final class LeaveTeamRequest {
        public final String businessId;
        public final String userId;

        public LeaveTeamRequest(String businessId, String userId) {
            this.businessId = businessId;
            this.userId = userId;
        }
    }

    public TeamRequestImpl(DeleteAccountRequest client) {
        super(client);
    }

    @Override
    public JsonObject createResponse(JsonObject json) {
        return json;
    }

    /** POST businesses/<id>/remove_team_member with {member_id}. */
    public void removeMember(RemoveMemberRequest request, ResultCallback completion) {
        JsonObject body = new JsonObject();
        // A null memberId is sent as JSON null.
        body.addProperty("member_id", request.memberId);
        // The sender is built with the current business at send time.
        client.sendRequest("POST", teamUrl(request.businessId, "remove_team_member"), body, new TeamCallback(1, this, completion));
    }

    /** POST businesses/<id>/leave_team with {user_id}. */
    public void leaveTeam(LeaveTeamRequest request, ResultCallback completion) {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", request.userId);
        // The same callback setup as removeMember, so both actions report through one path.
        client.sendRequest("POST", teamUrl(request.businessId, "leave_team"), body, new TeamCallback(1, this, completion));
    }

    /**
     * The staging check is made per call, so the host follows the current build mode.
     */
    static String teamUrl(String businessId, String action) {
        return String.format("%s://%s/businesses/%s/%s?%s&%s", "https",
                AppHelpers.isStaging() ? "api-staging.example" : "api.example", businessId, action,
                ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.commonQueryParams());
    }
}
