// Stand-in for Play Billing Library 6.2.1 (README.md).
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String productType) { return this; } // the store sells in-app products only
        public QueryPurchasesParams build() { return params; }
    }
}
