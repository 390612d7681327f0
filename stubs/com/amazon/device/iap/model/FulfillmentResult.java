// Stand-in for the Amazon Appstore SDK (README.md).
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED
}
