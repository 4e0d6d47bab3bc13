/*
 * Stand-in for the store billing's purchase record (see IabHelper).
 */
package com.elvonix.socialtop.util;

public class Purchase {

    private final String sku, developerPayload, orderId, token, originalJson, signature;

    Purchase(String sku, String developerPayload, String orderId, String token, String originalJson, String signature) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.orderId = orderId;
        this.token = token;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
