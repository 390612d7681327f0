// Stand-in for the Google Play Billing Library 6.2.1: see README.md.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The state of the store behind BillingClient: whether billing is available, the catalogue, the
 * purchases owned and not yet consumed, and how a buyer pays. It starts unpaid, so a purchase is
 * cancelled; only a test's own call makes it paid.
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

    /**
     * The state that a buyer's purchase reaches: Purchase.PurchaseState.PURCHASED or PENDING, or
     * UNSPECIFIED_STATE for an unpaid buyer.
     */
    public static void setPayment(int purchaseState) {
        payment = purchaseState;
    }

    /**
     * Makes a purchase in the current payment state; only a purchased one is owned.
     */
    public static Purchase buy(String productId) {
        Purchase purchase = new Purchase(UUID.randomUUID().toString(), productId, payment);
        if (payment == Purchase.PurchaseState.PURCHASED) {
            owned.add(purchase);
        }
        return purchase;
    }

    public static void reset() {
        available = true;
        payment = Purchase.PurchaseState.UNSPECIFIED_STATE;
        catalogue.clear();
        owned.clear();
    }
}
