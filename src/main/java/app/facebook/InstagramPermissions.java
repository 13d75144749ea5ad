/*
 * Adds instagram_basic and instagram_content_publish to the page permission set.
 */
package app.facebook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class InstagramPermissions extends PagePermissions {
    @Override
    public final List<String> getPermissions() {
        // getPermissionList also runs inside super.getPermissions, so the list holds the eight
        // permissions twice plus public_profile, seventeen entries.
        ArrayList permissionList = getPermissionList();
        permissionList.addAll(super.getPermissions());
        return permissionList;
    }

    @Override
    public final ArrayList getPermissionList() {
        ArrayList permissionList = super.getPermissionList();
        permissionList.addAll(Arrays.asList(new String[]{"instagram_basic", "instagram_content_publish"}));
        return permissionList;
    }
}
