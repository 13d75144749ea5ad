/*
 * Function whose behavior is chosen by kind. Kind 0 wraps a UserInfo in a
 * TeamMemberAdapter.DataItem with 1 as its second argument. Kind 1 builds a UserInfo from a
 * JsonObject. Any other kind turns a String into its string value.
 */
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
    public Object apply(Object input) {

        switch(this.kind) {
            case 0: {

                // Inputs are cast without checks, so an input of the wrong type for the kind
                // throws ClassCastException.
                UserInfo userInfo = (UserInfo)input;

                return new TeamMemberAdapter.DataItem(userInfo, 1);
            }
            case 1: {

                JsonObject jobj = (JsonObject)input;

                return new UserInfo(jobj);
            }
            default: {

                String text = (String)input;

                // A null input yields the text "null" rather than null.
                return String.valueOf(text);
            }
        }
    }
}
