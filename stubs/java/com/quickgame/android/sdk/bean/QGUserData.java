/*
 * Stand-in for the QuickGame SDK's signed-in user (see QuickGameManager).
 */
package com.quickgame.android.sdk.bean;

public class QGUserData {
    private final String m_uid;
    private final String m_token;

    public QGUserData(String uid, String token) {
        m_uid = uid;
        m_token = token;
    }

    public String getUid() {
        return m_uid;
    }

    public String getToken() {
        return m_token;
    }
}
