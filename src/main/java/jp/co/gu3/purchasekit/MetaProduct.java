package jp.co.gu3.purchasekit;

/**
 * Store data that comes with a product list.
 */
public class MetaProduct {
}
