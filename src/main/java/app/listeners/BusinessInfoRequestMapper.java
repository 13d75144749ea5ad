/*
 * Maps each UserInfo to a team-member list item built with the fixed second argument 4; any other
 * input type throws ClassCastException.
 */
package app.listeners;

import app.engagement.UserInfo;
import app.feed.TeamMemberAdapter;

import java.util.function.Function;

public final class BusinessInfoRequestMapper implements Function {
    @Override
    public final Object apply(Object input) {
        UserInfo userInfo = (UserInfo) input;
        return new TeamMemberAdapter.DataItem(userInfo, 4);
    }
}
