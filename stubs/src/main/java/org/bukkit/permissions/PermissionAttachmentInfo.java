// Stand-in for Bukkit's PermissionAttachmentInfo.
package org.bukkit.permissions;

/**
 * Unlike Bukkit, stores no value.
 */
public class PermissionAttachmentInfo {
    private final String permission;

    public PermissionAttachmentInfo(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
