// Stand-in for Play Billing Library 6.2.1 (README.md).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Has no order id, signature, quantity or acknowledged flag, unlike the library.
 */
public final class Purchase {
    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String purchaseToken;
    private final List<String> products;
    private final int purchaseState;

    Purchase(String productId, int purchaseState) {
        this.purchaseToken = UUID.randomUUID().toString();
        this.products = Collections.singletonList(productId);
        this.purchaseState = purchaseState;
    }

    public String getPurchaseToken() { return purchaseToken; }
    public List<String> getProducts() { return products; }
    public int getPurchaseState() { return purchaseState; }
}
