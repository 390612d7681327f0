// Stand-in for the Amazon Appstore SDK (README.md).
package com.amazon.device.iap.model;

import java.util.List;

public final class PurchaseUpdatesResponse extends Response<PurchaseUpdatesResponse.RequestStatus> {
    /**
     * Lacks the SDK's NOT_SUPPORTED status.
     */
    public enum RequestStatus { SUCCESSFUL, FAILED }

    private final List<Receipt> receipts;
    private final boolean hasMore;

    public PurchaseUpdatesResponse(RequestId requestId, RequestStatus requestStatus, UserData userData, List<Receipt> receipts, boolean hasMore) {
        super(requestId, requestStatus, userData);
        this.receipts = receipts;
        this.hasMore = hasMore;
    }

    public List<Receipt> getReceipts() { return receipts; }
    public boolean hasMore() { return hasMore; }
}
