package net.nf21.pro.util;

/**
 * One in-app purchase: its SKU, order id and the developer payload it was launched with.
 */
public class Purchase {
    String mSku;
    String mOrderId;
    String mDeveloperPayload;

    /**
     * Values are stored as given, with no check for null or empty.
     */
    public Purchase(String sku, String orderId, String developerPayload) {
        mSku = sku;
        mOrderId = orderId;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() { return mSku; }
    public String getOrderId() { return mOrderId; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
}
