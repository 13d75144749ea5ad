/*
 * Maps each UserInfo to a team-list data item tagged with view code 2. Any other input fails at
 * the cast.
 */
package app.listeners;

import com.fenlalio.android.activities.TeamManagementActivity;

import java.util.function.Function;

import app.engagement.UserInfo;
import app.feed.TeamMemberAdapter;

public final class TeamManagementMapper implements Function {
    public TeamManagementMapper() {
    }

    @Override
    public final Object apply(Object info) {
        UserInfo userInfo = (UserInfo)info;
        return new TeamMemberAdapter.DataItem(userInfo, 2);
    }
}
