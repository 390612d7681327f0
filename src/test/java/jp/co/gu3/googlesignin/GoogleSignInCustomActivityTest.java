/*
 * Checks what GoogleSignInCustomActivity sends to Unity for a successful sign-in, for each kind of
 * failure, and when an intent extra is missing. CredentialManager is reset before each test and
 * then given an account or a fixed answer, and each start of the activity returns the messages
 * that followed it.
 */
package jp.co.gu3.googlesignin;

import static jp.co.gu3.UnityMessages.after;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.GetCredentialUnknownException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInCustomActivityTest {
    /**
     * The last activity that signIn started, kept so a test can check whether it finished.
     */
    private GoogleSignInCustomActivity activity;

    @Before
    public void setUp() {
        // Runs before each test, so a test starts from CredentialManager's reset state instead of
        // the previous test's account or answer.
        CredentialManager.reset();
    }

    /** Starts the activity as Unity does, and returns what reached Unity. */
    private List<String> signIn(String clientId, String nonce) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoogleSignInCustomActivity.class)
                .putExtra("clientId", clientId).putExtra("nonce", nonce);
        // The activity is stored from inside the call so it can be checked after the messages are
        // gathered.
        return after(() -> activity = Robolectric.buildActivity(GoogleSignInCustomActivity.class, intent).setup().get());
    }

    @Test
    public void signInSendsTheIdTokenAndFinishes() {
        CredentialManager.addAccount("player@example.com");
        // The expected token is the account, client id and nonce joined with dots, sent with
        // OnSuccess; the activity then finishes.
        assertEquals(List.of("GoogleSignInResultListener OnSuccess player@example.com.client-1.nonce-1"), signIn("client-1", "nonce-1"));
        assertTrue(activity.isFinishing());
    }

    private void assertFailure(String description) {
        // Every failure goes to OnFailure with the prefix GoogleSignIn:error: and the activity
        // still finishes.
        assertEquals(List.of("GoogleSignInResultListener OnFailure GoogleSignIn:error:" + description), signIn("client-1", "nonce-1"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachFailureSendsItsDescription() {
        // With no account added and no answer set, the request ends in NoCredentialException.
        assertFailure("NoCredentialException:No credentials available");
        CredentialManager.setAnswer(null, new GetCredentialCancellationException("cancelled"));
        assertFailure("GetCredentialCancellationException:cancelled");
        CredentialManager.setAnswer(null, new GetCredentialUnknownException("unknown"));
        assertFailure("GetCredentialUnknownException:unknown");
        // An anonymous subclass is an exception type the activity does not name, so it is reported
        // as OtherGetCredentialException.
        CredentialManager.setAnswer(null, new GetCredentialException("interrupted") { });
        assertFailure("OtherGetCredentialException:interrupted");
        // A password credential is not a Google ID token credential, so it is rejected by its type
        // alone.
        CredentialManager.setAnswer(new Credential("androidx.credentials.TYPE_PASSWORD_CREDENTIAL", new Bundle()), null);
        assertFailure("UnsupportedCredentialType");
        // The right type with an empty Bundle fails when the activity builds a
        // GoogleIdTokenCredential from it.
        CredentialManager.setAnswer(new Credential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, new Bundle()), null);
        assertFailure("GoogleIdTokenCredential.createFrom");
    }

    @Test
    public void aMissingExtraMakesNoRequest() {
        CredentialManager.addAccount("player@example.com");
        // A null extra of either kind means no request and no message, even with an account
        // present.
        assertEquals(List.of(), signIn("client-1", null));
        assertEquals(List.of(), signIn(null, "nonce-1"));
        // Checks only the activity from the last signIn, the one without a client id.
        assertFalse(activity.isFinishing());
    }
}
