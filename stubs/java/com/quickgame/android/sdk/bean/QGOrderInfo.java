/*
 * Stand-in for the QuickGame SDK's order (see QuickGameManager): what the game sets, shown by
 * toString in the log.
 */
package com.quickgame.android.sdk.bean;

public class QGOrderInfo {
    private String m_orderSubject;
    private String m_productOrderId;
    private String m_extrasParams;
    private String m_goodsId;
    private float m_amount;
    private String m_callbackURL;
    private String m_suggestCurrency;
    private String m_skuType;

    public void setOrderSubject(String orderSubject) {
        m_orderSubject = orderSubject;
    }

    public void setProductOrderId(String productOrderId) {
        m_productOrderId = productOrderId;
    }

    public String getProductOrderId() {
        return m_productOrderId;
    }

    public void setExtrasParams(String extrasParams) {
        m_extrasParams = extrasParams;
    }

    public void setGoodsId(String goodsId) {
        m_goodsId = goodsId;
    }

    public void setAmount(float amount) {
        m_amount = amount;
    }

    public void setCallbackURL(String callbackURL) {
        m_callbackURL = callbackURL;
    }

    public void setSuggestCurrency(String suggestCurrency) {
        m_suggestCurrency = suggestCurrency;
    }

    public void setSkuType(String skuType) {
        m_skuType = skuType;
    }

    @Override
    public String toString() {
        return "order{subject=" + m_orderSubject + ", productOrderId=" + m_productOrderId + ", extras=" + m_extrasParams
                + ", goodsId=" + m_goodsId + ", amount=" + m_amount + ", callbackURL=" + m_callbackURL
                + ", currency=" + m_suggestCurrency + ", skuType=" + m_skuType + "}";
    }
}
