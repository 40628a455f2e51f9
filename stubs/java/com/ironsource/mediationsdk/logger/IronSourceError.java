/*
 * Stand-in for IronSource's error (see IronSource): a code and a message.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final int m_errorCode;
    private final String m_errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        m_errorCode = errorCode;
        m_errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + m_errorCode + ", errorMessage:" + m_errorMessage;
    }
}
