package jp.co.gu3.purchasekit;

/**
 * A purchase as it is reported to Unity. id is what consume() takes.
 */
public class Purchase {
    public String id;
    public String productId;
}
