package jp.co.gu3.purchasekit;

/**
 * Store data that comes with a purchase result, such as the store's user id.
 */
public class MetaPurchase {
    public String data0;
}
