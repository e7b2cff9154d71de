/*
 * Role report fields; MCApi.uploadRole requires a non-empty roleId and serverId.
 */
package com.weldatra.open;

/** Stand-in type of the channel SDK (com.weldatra.open): a role report. */
public class RoleInfo {
    String serverId;
    String serverName;
    String roleName;
    String roleId;
    String roleLevel;
    String roleCombat;

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleCombat(String roleCombat) {
        this.roleCombat = roleCombat;
    }
}
