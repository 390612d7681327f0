// Stand-in for Play Billing Library 6.2.1 (README.md).
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {
    List<Product> productList;

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final QueryProductDetailsParams params = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> productList) { params.productList = productList; return this; }
        /**
         * Makes no check that a product list was given, unlike the library's build.
         */
        public QueryProductDetailsParams build() { return params; }
    }

    public static final class Product {
        String productId;

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final Product product = new Product();

            public Builder setProductId(String productId) { product.productId = productId; return this; }
            public Builder setProductType(String productType) { return this; } // the store sells in-app products only
            public Product build() { return product; }
        }
    }
}
