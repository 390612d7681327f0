// Stand-in for Play Billing Library 6.2.1 (README.md).
package com.android.billingclient.api;

/**
 * Carries no debug message, only the response code.
 */
public final class BillingResult {
    private int responseCode;

    public int getResponseCode() { return responseCode; }
    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final BillingResult billingResult = new BillingResult();

        public Builder setResponseCode(int responseCode) { billingResult.responseCode = responseCode; return this; }
        public BillingResult build() { return billingResult; }
    }
}
