// Stand-in for Play Billing Library 6.2.1 (README.md).
package com.android.billingclient.api;

/**
 * Has no product type, name or subscription offers, and each product here has a one-time offer.
 */
public final class ProductDetails {
    private final String productId;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    ProductDetails(String productId, String title, String description, String formattedPrice, String currencyCode, long priceAmountMicros) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails();
        oneTimePurchaseOfferDetails.formattedPrice = formattedPrice;
        oneTimePurchaseOfferDetails.priceCurrencyCode = currencyCode;
        oneTimePurchaseOfferDetails.priceAmountMicros = priceAmountMicros;
    }

    public String getProductId() { return productId; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return oneTimePurchaseOfferDetails; }

    public static final class OneTimePurchaseOfferDetails {
        private String formattedPrice;
        private String priceCurrencyCode;
        private long priceAmountMicros;

        public String getFormattedPrice() { return formattedPrice; }
        public String getPriceCurrencyCode() { return priceCurrencyCode; }
        public long getPriceAmountMicros() { return priceAmountMicros; }
    }
}
