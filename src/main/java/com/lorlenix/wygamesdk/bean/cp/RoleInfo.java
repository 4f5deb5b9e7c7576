/*
 * Holds a player's role as strings set one at a time. uid and gameServerId have setters but no
 * getters, so callers can read back only the id, name and level.
 */
package com.lorlenix.wygamesdk.bean.cp;

/**
 * 角色信息, sent as JSON by RequestParams.buildRoleInfoParams.
 */
public class RoleInfo {
    private String uid;
    private String gameServerId;
    private String roleId;
    private String roleName;
    /**
     * The level is kept as a string, like every other field here.
     */
    private String roleLev;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLev() {
        return roleLev;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLev(String roleLev) {
        this.roleLev = roleLev;
    }
}
