/*
 * Event posted with the outcome of a permission check: permissions and results are parallel
 * arrays, results[i] being the PackageManager grant code for permissions[i]. The arrays are kept
 * as passed, not copied.
 */
package com.garvobex.seasdk.btcore.common.event;

import com.garvobex.seasdk.btcore.common.constant.EventType;

public class SdkCheckPermisionEvent extends SdkEvent {
    private final String[] permissions;
    private final int[] results;

    public SdkCheckPermisionEvent(String[] permissions, int[] results) {
        super(EventType.CHECK_PERMISSIONS_RES);
        this.permissions = permissions;
        this.results = results;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int[] getResults() {
        return results;
    }
}
