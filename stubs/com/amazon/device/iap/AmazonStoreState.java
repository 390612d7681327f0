// Stand-in for the Amazon Appstore SDK (README.md).
package com.amazon.device.iap;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The store behind PurchasingService. Without a user every request fails. It starts unpaid: only a
 * test's own call makes it paid.
 */
public final class AmazonStoreState {
    static UserData user;
    static boolean paid;
    static final Map<String, Product> catalogue = new LinkedHashMap<>();
    static final List<Receipt> receipts = new ArrayList<>();

    public static void setUser(String userId, String marketplace) {
        user = new UserData(userId, marketplace);
    }

    public static void addProduct(String sku, String title, String description, String price) {
        catalogue.put(sku, new Product(sku, title, description, price));
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Gives the user a receipt for the sku. */
    public static Receipt own(String sku) {
        Receipt receipt = new Receipt(UUID.randomUUID().toString(), sku);
        receipts.add(receipt);
        return receipt;
    }

    public static void reset() {
        user = null;
        paid = false;
        catalogue.clear();
        receipts.clear();
    }
}
