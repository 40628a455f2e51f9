/*
 * Stand-in for the QuickGame SDK's signed-in user (see QuickGameManager).
 */
package com.quickgame.android.sdk.bean;

public class QGUserData {
    private final String m_uid;
    private final String m_displayUid;
    private final String m_token;
    private final boolean m_isGuest;

    public QGUserData(String uid, String displayUid, String token, boolean isGuest) {
        m_uid = uid;
        m_displayUid = displayUid;
        m_token = token;
        m_isGuest = isGuest;
    }

    public String getUid() {
        return m_uid;
    }

    public String getdisplayUid() {
        return m_displayUid;
    }

    public String getToken() {
        return m_token;
    }

    public boolean isGuest() {
        return m_isGuest;
    }
}
