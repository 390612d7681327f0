// Stand-in for the Google Play Billing Library 6.2.1: see README.md.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String purchaseToken;
    private final List<String> products;
    private final int purchaseState;

    Purchase(String purchaseToken, String productId, int purchaseState) {
        this.purchaseToken = purchaseToken;
        this.products = Collections.singletonList(productId);
        this.purchaseState = purchaseState;
    }

    public String getPurchaseToken() { return purchaseToken; }
    public List<String> getProducts() { return products; }
    public int getPurchaseState() { return purchaseState; }
}
