/*
 * Holds one role update as twelve text fields behind plain getters and setters, with no checks or
 * conversion. Every field is null until set and then returns the exact String stored.
 */
package com.norvaro.ronghesdk;

/**
 * Role data the game hands to RH_UploadRole. All values are sent as text.
 */
public class UpateRoleBean {
    /**
     * Kept as text; this class gives no meaning to particular values.
     */
    private String roleType;
    private String roleID;
    private String roleName;
    /**
     * Levels are text, so "10" and "010" are kept as two different values; nothing here compares
     * or parses them.
     */
    private String roleLevel;
    private String roleBalance;
    private String roleCareer;
    private String serverID;
    private String serverName;
    /**
     * Held apart from serverID; neither setter copies one into the other, so each must be set on
     * its own.
     */
    private String baseServerId;
    private String baseServerName;
    /**
     * Text as well, for example "3"; it stays null when the caller never sets it.
     */
    private String roleVip;
    private String partyName;

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getRoleCareer() {
        return roleCareer;
    }

    public void setRoleCareer(String roleCareer) {
        this.roleCareer = roleCareer;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getBaseServerId() {
        return baseServerId;
    }

    public void setBaseServerId(String baseServerId) {
        this.baseServerId = baseServerId;
    }

    public String getBaseServerName() {
        return baseServerName;
    }

    public void setBaseServerName(String baseServerName) {
        this.baseServerName = baseServerName;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }
}
