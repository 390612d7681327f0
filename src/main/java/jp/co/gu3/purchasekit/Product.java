package jp.co.gu3.purchasekit;

/**
 * A store product as it is reported to Unity.
 */
public class Product {
    public String id;
    public String localizedTitle;
    public String localizedDescription;
    public String localizedPrice;
    public String currency;
    public double price;
}
