package com.norlavex.socialization.google.play;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the Play billing client (see IabHelper): a purchase, with its original JSON and a
 * signature over it.
 */
public class Purchase {
    private final String orderId;
    private final String sku;
    private final String developerPayload;
    private final int purchaseState;
    private final String originalJson;
    private final String signature;

    public Purchase(String orderId, String sku, String developerPayload, int purchaseState) {
        this.orderId = orderId;
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.purchaseState = purchaseState;
        try {
            originalJson = new JSONObject().put("orderId", orderId).put("productId", sku)
                    .put("purchaseState", purchaseState).put("developerPayload", developerPayload).toString();
            // The signature is a keyless Base64 SHA-256 digest of the JSON, unlike Play billing,
            // where Google Play signs the purchase JSON with its RSA key.
            signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes()), Base64.NO_WRAP);
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
