/*
 * Converts Amazon product records into the Product type, adding a currency code derived from the
 * marketplace and a numeric price parsed from the localized price text. toData resolves the
 * currency once and applies it to every product in the collection.
 */
package jp.co.gu3.purchasekit.services.amazon;

import java.util.Collection;
import java.util.Currency;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.gu3.purchasekit.Delegate;
import jp.co.gu3.purchasekit.Product;

public class AmazonProductData extends Product {
    /**
     * Matches the first run of digits and commas, optionally followed by a dot and more digits;
     * one Pattern is shared because it is immutable and each call makes its own Matcher.
     */
    static final Pattern regex = Pattern.compile("[0-9,]+(?:\\.[0-9]+)?");

    public AmazonProductData(String currency, com.amazon.device.iap.model.Product product) {
        this.id = product.getSku();
        this.localizedTitle = product.getTitle();
        this.localizedDescription = product.getDescription();
        this.localizedPrice = product.getPrice();
        this.currency = currency;

        // Must come after localizedPrice is assigned, since the price is parsed from it.
        this.price = getPrice(this.localizedPrice);
    }
    
    public static Product[] toData(String marketPlace, Collection<com.amazon.device.iap.model.Product> products) {
        String currencyCode = getCurrencyCode(marketPlace);

        com.amazon.device.iap.model.Product[] amazonProductArray = products.toArray(new com.amazon.device.iap.model.Product[products.size()]);
        Product[] productsArray = new Product[amazonProductArray.length];

        for (int i = 0; i < amazonProductArray.length; i++) {
            productsArray[i] = new AmazonProductData(currencyCode, amazonProductArray[i]);
        }
        
        return productsArray;
    }

    static String getCurrencyCode(String marketPlace) {
        // Marketplace is compatible with ISO 3166-1-alpha-2.
        String currencyCode;
        try {
            // The marketplace is used as a country code; Currency.getInstance throws
            // IllegalArgumentException for an unsupported country, which gives a null currency for
            // every product in that batch.
            Currency currency = Currency.getInstance(new Locale("", marketPlace));
            currencyCode = currency.getCurrencyCode();

        } catch (IllegalArgumentException e) {
            Delegate.log(1,"java.AmazonAppStoreService.AmazonProductData.getCurrencyCode", "locale's country: " + marketPlace + " is not a supported ISO 3166 country. ");
            currencyCode = null;
        }

        return currencyCode;
    }


    /**
     * Get price from its string representation.
     *
     * - price string パターンはいくつかある
     *   - 「$2.00」 USD
     *   - 「4,99 €」 EUR
     *   - 「Rp 555.555,55」 IDR
     *
     * @param localizedPrice String which is contains amount of the money.
     * @return The amount of the money.
     */
    static double getPrice(String localizedPrice) {
        Matcher match = regex.matcher(localizedPrice);
        // Stays 0 when the text contains no digits.
        double matchedPrice = 0;

        // CAUTION
        // If unexpected format is given, this can result in some strange calculation.
        if (match.find()) {
            // Commas are removed before parsing. Example: $1,200.50 matches 1,200.50, becomes
            // 1200.50 and parses to 1200.5; $2.00 gives 2.0.
            String price = match.group(0).replace(",", "");
            matchedPrice = Double.parseDouble(price);
        }

        return matchedPrice;
    }

}
