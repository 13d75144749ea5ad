/*
 * Connector for page posting: onLoginComplete requests the six permissions below, and a full
 * connection needs them plus public_profile.
 */
package app.facebook;

import java.util.ArrayList;
import java.util.Arrays;

public class PagePermissions extends ReadPermissionConnector {
    @Override
    public ArrayList getPermissionList() {
        return new ArrayList(Arrays.asList(new String[]{"pages_manage_metadata", "pages_read_engagement", "pages_read_user_content", "pages_manage_posts", "pages_manage_engagement", "business_management"}));
    }
}
