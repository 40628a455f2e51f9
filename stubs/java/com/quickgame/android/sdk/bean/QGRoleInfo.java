/*
 * Stand-in for the QuickGame SDK's role (see QuickGameManager): what the game sets, shown by
 * toString in the log.
 */
package com.quickgame.android.sdk.bean;

public class QGRoleInfo {
    private String m_roleId;
    private String m_roleName;
    private String m_roleLevel;
    private String m_serverId;
    private String m_serverName;
    private String m_vipLevel;
    private String m_roleBalance;
    private String m_rolePartyName;

    public void setRoleId(String roleId) {
        m_roleId = roleId;
    }

    public void setRoleName(String roleName) {
        m_roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        m_roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        m_serverId = serverId;
    }

    public void setServerName(String serverName) {
        m_serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        m_vipLevel = vipLevel;
    }

    public void setRoleBalance(String roleBalance) {
        m_roleBalance = roleBalance;
    }

    public void setRolePartyName(String rolePartyName) {
        m_rolePartyName = rolePartyName;
    }

    @Override
    public String toString() {
        return "role{id=" + m_roleId + ", name=" + m_roleName + ", level=" + m_roleLevel + ", serverId=" + m_serverId
                + ", serverName=" + m_serverName + ", vip=" + m_vipLevel + ", balance=" + m_roleBalance
                + ", party=" + m_rolePartyName + "}";
    }
}
