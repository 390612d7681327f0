// Stand-in for Credential Manager (README.md).
package androidx.credentials;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;

/**
 * A device with no Google account: a request answers NoCredentialException. Once a test's own call
 * adds an account, it answers a Google ID token credential whose token, unsigned, is
 * "account.clientId.nonce" from that account and the request. A test may also set another answer.
 */
public final class CredentialManager {
    private static String account;
    private static Credential credential;
    private static GetCredentialException exception;

    public static void addAccount(String email) {
        account = email;
    }

    public static void setAnswer(Credential answer, GetCredentialException error) {
        credential = answer;
        exception = error;
    }

    public static void reset() {
        account = null;
        setAnswer(null, null);
    }

    /**
     * The context goes unused.
     */
    public static CredentialManager create(Context context) {
        return new CredentialManager();
    }

    /**
     * The cancellation signal goes unused, so a request can't be cancelled as it can in the
     * library, and no account picker is shown; only the first credential option is read.
     */
    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal, Executor executor,
                                   CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        Credential answer = credential;
        if (answer == null && account != null) {
            Bundle option = request.getCredentialOptions().get(0).getRequestData();
            Bundle data = new Bundle();
            data.putString(GoogleIdTokenCredential.BUNDLE_KEY_ID_TOKEN, String.join(".", account, option.getString("serverClientId"), option.getString("nonce")));
            answer = new Credential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data);
        }
        GetCredentialException error = exception != null ? exception : new NoCredentialException("No credentials available");
        GetCredentialResponse response = answer == null ? null : new GetCredentialResponse(answer);
        executor.execute(() -> {
            if (response == null) {
                callback.onError(error);
            } else {
                callback.onResult(response);
            }
        });
    }

    /**
     * Always reports success, with nothing to clear, whatever the request.
     */
    public void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal cancellationSignal, Executor executor,
                                          CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> callback.onResult(null));
    }
}
