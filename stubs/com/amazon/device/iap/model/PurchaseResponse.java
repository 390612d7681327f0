// Stand-in for the Amazon Appstore SDK (README.md).
package com.amazon.device.iap.model;

public final class PurchaseResponse extends Response<PurchaseResponse.RequestStatus> {
    /**
     * Lacks the SDK's INVALID_SKU and NOT_SUPPORTED statuses.
     */
    public enum RequestStatus { SUCCESSFUL, FAILED, ALREADY_PURCHASED }

    private final Receipt receipt;

    public PurchaseResponse(RequestId requestId, RequestStatus requestStatus, UserData userData, Receipt receipt) {
        super(requestId, requestStatus, userData);
        this.receipt = receipt;
    }

    public Receipt getReceipt() { return receipt; }
}
