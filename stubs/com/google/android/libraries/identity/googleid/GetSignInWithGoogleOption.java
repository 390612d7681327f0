// Stand-in for Sign in with Google (googleid): see README.md.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.CredentialOption;

public class GetSignInWithGoogleOption extends CredentialOption {

    public GetSignInWithGoogleOption(String serverClientId, String hostedDomainFilter, String nonce) {
        super(requestData(serverClientId, hostedDomainFilter, nonce));
    }

    private static Bundle requestData(String serverClientId, String hostedDomainFilter, String nonce) {
        Bundle data = new Bundle();
        data.putString("serverClientId", serverClientId);
        data.putString("hostedDomainFilter", hostedDomainFilter);
        data.putString("nonce", nonce);
        return data;
    }
}
