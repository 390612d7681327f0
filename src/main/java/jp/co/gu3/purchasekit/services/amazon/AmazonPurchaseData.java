/*
 * Turns Amazon receipts into the Purchase objects sent to Unity, copying the receipt id into id
 * and the sku into productId.
 */
package jp.co.gu3.purchasekit.services.amazon;

import com.amazon.device.iap.model.Receipt;

import java.util.Collection;

import jp.co.gu3.purchasekit.Purchase;

/**
 * Purchase built from an Amazon receipt. The receipt id is what fulfillment takes.
 */
public class AmazonPurchaseData extends Purchase {

    public AmazonPurchaseData(Receipt receipt) {
        this.id = receipt.getReceiptId();
        this.productId = receipt.getSku();
    }

    public static Purchase toData(Receipt receipt) {
        return new AmazonPurchaseData(receipt);
    }

    /**
     * Keeps the collection's iteration order; an empty collection gives an empty array.
     */
    public static Purchase[] toData(Collection<Receipt> receipts) {
        return receipts.stream().map(AmazonPurchaseData::toData).toArray(Purchase[]::new);
    }
}
