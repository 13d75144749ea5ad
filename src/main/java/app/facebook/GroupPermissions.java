/*
 * Connector for group posting: the SDK login also asks groups_access_member_info, a full
 * connection needs public_profile and publish_to_groups, and the follow-up login asks
 * publish_to_groups.
 */
package app.facebook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GroupPermissions extends ReadPermissionConnector {
    @Override
    public final ArrayList getReadPermissions() {
        ArrayList readPermissions = super.getReadPermissions();
        readPermissions.add("groups_access_member_info");
        return readPermissions;
    }

    @Override
    public final List<String> getPermissions() {
        return new ArrayList(Arrays.asList(new String[]{"public_profile", "publish_to_groups"}));
    }

    /**
     * Skipping the SDK login here needs all three read permissions: email, public_profile and
     * groups_access_member_info.
     */
    @Override
    public final boolean hasBasicPermissions() {
        return FacebookConnector.hasPermissions(getReadPermissions());
    }

    @Override
    public final ArrayList getPermissionList() {
        return new ArrayList(Arrays.asList(new String[]{"publish_to_groups"}));
    }
}
