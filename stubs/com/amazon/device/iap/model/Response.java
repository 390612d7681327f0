// Stand-in for the Amazon Appstore SDK (README.md).
package com.amazon.device.iap.model;

/**
 * What every answer holds: the request that it answers, how that went, and the user.
 */
abstract class Response<S> {
    private final RequestId requestId;
    private final S requestStatus;
    private final UserData userData;

    Response(RequestId requestId, S requestStatus, UserData userData) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.userData = userData;
    }

    public RequestId getRequestId() { return requestId; }
    public S getRequestStatus() { return requestStatus; }
    public UserData getUserData() { return userData; }
}
