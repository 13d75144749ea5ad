/*
 * Mapping function whose conversion depends on kind. Kind 0 wraps a UserInfo into a team-list data
 * item tagged 3, and any other kind builds a UserInfo from a Gson JsonObject.
 */
package app.listeners;

import com.fenlalio.android.activities.TeamManagementActivity;

import java.util.function.Function;

import app.engagement.UserInfo;
import app.feed.TeamMemberAdapter;
import com.google.gson.JsonObject;

public final class FunctionSwitchMapper implements Function {
    private final int kind;

    public FunctionSwitchMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object bi) {
        // An input whose type does not match the kind throws ClassCastException at the cast.
        switch(this.kind) {
            case 0:
                UserInfo userInfo = (UserInfo)bi;
                return new TeamMemberAdapter.DataItem(userInfo, 3);
            default:
                JsonObject jsonObject = (JsonObject)bi;
                return new UserInfo(jsonObject);
        }
    }
}
