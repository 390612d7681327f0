// Stand-in for the Amazon Appstore SDK (README.md).
package com.amazon.device.iap.model;

public final class UserDataResponse extends Response<UserDataResponse.RequestStatus> {
    /**
     * Lacks the SDK's NOT_SUPPORTED status.
     */
    public enum RequestStatus { SUCCESSFUL, FAILED }

    public UserDataResponse(RequestId requestId, RequestStatus requestStatus, UserData userData) {
        super(requestId, requestStatus, userData);
    }
}
