// Stand-in for Sign in with Google (README.md).
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.CredentialOption;

public class GetSignInWithGoogleOption extends CredentialOption {

    public GetSignInWithGoogleOption(String serverClientId, String hostedDomainFilter, String nonce) {
        super(new Bundle());
        // hostedDomainFilter is dropped; the library class keeps it.
        getRequestData().putString("serverClientId", serverClientId);
        getRequestData().putString("nonce", nonce);
    }
}
