// Stand-in for Credential Manager (README.md).
package androidx.credentials;

import android.os.Bundle;

/**
 * Holds only the request data.
 */
public abstract class CredentialOption {
    private final Bundle requestData;

    protected CredentialOption(Bundle requestData) {
        this.requestData = requestData;
    }

    public Bundle getRequestData() { return requestData; }
}
