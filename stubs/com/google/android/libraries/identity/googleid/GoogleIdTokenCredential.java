// Stand-in for Sign in with Google (README.md).
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

public class GoogleIdTokenCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    public static final String BUNDLE_KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN";

    private final String idToken;

    private GoogleIdTokenCredential(String idToken) {
        this.idToken = idToken;
    }

    /**
     * Fails on data that holds no ID token.
     */
    public static GoogleIdTokenCredential createFrom(Bundle data) {
        String idToken = data.getString(BUNDLE_KEY_ID_TOKEN);
        if (idToken == null) {
            // This stub throws IllegalArgumentException, where the library throws
            // GoogleIdTokenParsingException.
            throw new IllegalArgumentException("The credential data holds no ID token");
        }
        return new GoogleIdTokenCredential(idToken);
    }

    public String getIdToken() { return idToken; }
}
