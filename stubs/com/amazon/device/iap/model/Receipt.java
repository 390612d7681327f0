// Stand-in for the Amazon Appstore SDK (README.md).
package com.amazon.device.iap.model;

/**
 * Carries no dates or cancel state.
 */
public final class Receipt {
    private final String receiptId;
    private final String sku;

    public Receipt(String receiptId, String sku) {
        this.receiptId = receiptId;
        this.sku = sku;
    }

    public String getReceiptId() { return receiptId; }
    public String getSku() { return sku; }
}
