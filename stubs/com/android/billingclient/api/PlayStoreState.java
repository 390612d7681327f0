// Stand-in for Play Billing Library 6.2.1 (README.md).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The store behind BillingClient. It starts unpaid: only a test's own call makes it paid.
 */
public final class PlayStoreState {
    static boolean available = true;
    static int payment = Purchase.PurchaseState.UNSPECIFIED_STATE;
    static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    static final List<Purchase> owned = new ArrayList<>();

    public static void setAvailable(boolean isAvailable) {
        available = isAvailable;
    }

    public static void addProduct(String productId, String title, String description, String formattedPrice, String currencyCode, long priceAmountMicros) {
        catalogue.put(productId, new ProductDetails(productId, title, description, formattedPrice, currencyCode, priceAmountMicros));
    }

    /** What a buyer's purchase becomes: PURCHASED, PENDING, or UNSPECIFIED_STATE when unpaid. */
    public static void setPayment(int purchaseState) {
        payment = purchaseState;
    }

    /** Gives the user a purchase of the product. */
    public static Purchase own(String productId) {
        Purchase purchase = new Purchase(productId, Purchase.PurchaseState.PURCHASED);
        owned.add(purchase);
        return purchase;
    }

    public static void reset() {
        available = true;
        payment = Purchase.PurchaseState.UNSPECIFIED_STATE;
        catalogue.clear();
        owned.clear();
    }
}
