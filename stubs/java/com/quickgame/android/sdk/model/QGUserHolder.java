/*
 * Stand-in for the QuickGame SDK's login state (see QuickGameManager): state code 1 is a login
 * that succeeded.
 */
package com.quickgame.android.sdk.model;

public class QGUserHolder {
    private final int m_stateCode;

    public QGUserHolder(int stateCode) {
        m_stateCode = stateCode;
    }

    public int getStateCode() {
        return m_stateCode;
    }
}
