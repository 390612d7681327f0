// Stand-in for Credential Manager (README.md).
package androidx.credentials;

import java.util.ArrayList;
import java.util.List;

public final class GetCredentialRequest {
    private final List<CredentialOption> credentialOptions = new ArrayList<>();

    public List<CredentialOption> getCredentialOptions() { return credentialOptions; }

    public static final class Builder {
        private final GetCredentialRequest request = new GetCredentialRequest();

        public Builder addCredentialOption(CredentialOption credentialOption) {
            request.credentialOptions.add(credentialOption);
            return this;
        }

        /**
         * Each build returns one shared request, so options added later change it.
         */
        public GetCredentialRequest build() { return request; }
    }
}
