package app.listeners;

import java.util.function.Function;

import com.google.gson.JsonObject;
import app.feed.TeamMemberAdapter;
import app.engagement.UserInfo;

public final class MappingFunction implements Function{

    public final int kind;

    public MappingFunction(int kind) {

        this.kind = kind;
    }

    /*  ---------------------------------------------------
        CONVERTERS
        ---------------------------------------------------*/
    @Override
    public Object apply(Object u) {

        // 0 wraps a UserInfo as a list item, 1 builds a UserInfo from JSON, and anything else
        // passes a string through.
        switch(this.kind) {
            case 0: {

                UserInfo userInfo = (UserInfo)u;

                return new TeamMemberAdapter.DataItem(userInfo, 1);
            }
            case 1: {

                JsonObject jobj = (JsonObject)u;
                UserInfo userInfo;

                return userInfo = new UserInfo(jobj);
            }
            default: {

                String str = (String)u;

                // A null input yields the text "null".
                return String.valueOf(str);
            }
        }
    }
}
