// Stand-in for the Amazon Appstore SDK (README.md).
package com.amazon.device.iap.model;

import java.util.Map;

/**
 * Lacks the SDK's unavailable skus and NOT_SUPPORTED status.
 */
public final class ProductDataResponse extends Response<ProductDataResponse.RequestStatus> {
    public enum RequestStatus { SUCCESSFUL, FAILED }

    private final Map<String, Product> productData;

    public ProductDataResponse(RequestId requestId, RequestStatus requestStatus, UserData userData, Map<String, Product> productData) {
        super(requestId, requestStatus, userData);
        this.productData = productData;
    }

    public Map<String, Product> getProductData() { return productData; }
}
