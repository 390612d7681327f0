/*
 * Runs a one-shot Google sign-in for a Unity game through the Android Credential Manager and
 * reports the outcome to Unity. onCreate reads the client id and nonce from the launching intent
 * and starts an asynchronous credential request. The callback lands in either handleSignInResult
 * or handleSignInError. Each of those, and the start-up failure path in signInWithGoogle, sends
 * one OnSuccess or OnFailure message to the Unity object named GoogleSignInResultListener and then
 * finishes the activity. The result and error handlers also clear the stored credential state
 * before finishing, using the credentialManager field set in onCreate.
 */
package jp.co.gu3.googlesignin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.GetCredentialUnknownException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.unity3d.player.UnityPlayer;

public class GoogleSignInCustomActivity extends Activity {

    /**
     * Created in onCreate only after both extras are present; until then it is null, which
     * clearGoogleSignInSession checks before use.
     */
    private CredentialManager credentialManager;

    /**
     * With back ignored, the user cannot dismiss the activity before one of the sign-in paths
     * sends a result to Unity and calls finish.
     */
    @Override
    public void onBackPressed() {
        // オーバーライドしてそもそも反応しないようにする
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("GoogleSignIn", "call onCreate");

        Intent intent = getIntent();
        String clientId = intent.getStringExtra("clientId");
        String nonce = intent.getStringExtra("nonce");

        // Both extras are required: if either is missing the method returns before the credential
        // manager is created, so no request is sent and nothing is reported to Unity.
        if (clientId == null) {
            Log.d("GoogleSignIn", "clientId is null");
            return;
        }
        if (nonce == null) {
            Log.d("GoogleSignIn", "nonce is null");
            return;
        }

        credentialManager = CredentialManager.create(this);

        signInWithGoogle(clientId, nonce);
    }

    private void signInWithGoogle(String clientId, String nonce) {
        Log.d("GoogleSignIn", "call signInWithGoogle");

        // The nonce goes into the sign-in option so the provider binds it into the returned ID
        // token, letting a server match the token to this request; the middle null leaves the
        // hosted-domain filter unset.
        GetSignInWithGoogleOption signInWithGoogleOption =
                new GetSignInWithGoogleOption(clientId, null, nonce);

        GetCredentialRequest request = new GetCredentialRequest.Builder().addCredentialOption(signInWithGoogleOption).build();

        try {
            // The main-thread executor makes both callbacks run on the UI thread, so the handlers
            // call finish from there; the null cancellation signal means the request cannot be
            // cancelled from this code.
            credentialManager.getCredentialAsync(
                            /* アクティビティとリクエストを渡してcredentialを取得 */
                    this, request, null /* CancellationSignal */, ContextCompat.getMainExecutor(this),
                            /* コールバックをセット */
                    new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {

                        // 成功した場合
                        @Override
                        public void onResult(GetCredentialResponse result) {
                            handleSignInResult(result);
                        }

                        // 失敗した場合
                        @Override
                        public void onError(GetCredentialException e) {
                            handleSignInError(e);
                        }

                    }
            );
        }
        catch (Exception e)
        {
            // Only an exception thrown while starting the request lands here; failures reported
            // later come through onError. This path reports and finishes without clearing
            // credential state.
            Log.d("GoogleSignIn","getCredentialAsync Failed" + e.getMessage());
            UnityPlayer.UnitySendMessage("GoogleSignInResultListener", "OnFailure", "getCredentialAsync failed");
            finish();
        }
    }

    /**
     * Every branch sends exactly one Unity message, then requests the credential-state clear, then
     * finishes; the clear is not awaited, so finish runs right after it is requested.
     */
    private void handleSignInResult(GetCredentialResponse result) {
        Log.d("GoogleSignIn","call handleSignInResult");

        // Handle the successfully returned credential.
        Credential credential = result.getCredential();

        // The literal is the Google ID token credential type; any other credential type returned
        // by the provider is reported as unsupported.
        if (credential.getType().equals("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"))
        {
            try
            {
                // createFrom parses the credential's data bundle; if that throws, the catch
                // reports a fixed failure string rather than the exception text.
                GoogleIdTokenCredential cred = GoogleIdTokenCredential.createFrom(credential.getData());

                String idToken = cred.getIdToken();
                // The raw ID token is the success payload; Unity receives it as the message
                // string.
                UnityPlayer.UnitySendMessage("GoogleSignInResultListener", "OnSuccess", idToken);

                clearGoogleSignInSession();
                finish();
            }
            catch (Exception e)
            {
                UnityPlayer.UnitySendMessage("GoogleSignInResultListener", "OnFailure", "GoogleSignIn:error:GoogleIdTokenCredential.createFrom");
                clearGoogleSignInSession();
                finish();
            }
        }
        else
        {
            // Catch any unrecognized credential type here.
            Log.d("GoogleSignIn", "error:UnsupportedCredentialType");
            UnityPlayer.UnitySendMessage("GoogleSignInResultListener", "OnFailure", "GoogleSignIn:error:UnsupportedCredentialType");
            clearGoogleSignInSession();
            finish();
        }
    }


    private void handleSignInError(GetCredentialException e)
    {
        Log.d("GoogleSignIn", "call handleSignInError");

        String errorDescription = "";
        // The checks run in order and the first matching subtype picks the prefix; the exception
        // message is appended as is, so a null message appears as the text null. Example: a user
        // closing the account picker gives a cancellation exception, reported as
        // GoogleSignIn:error:GetCredentialCancellationException: followed by its message.
        if(e instanceof GetCredentialCancellationException)
        {
            errorDescription = "GoogleSignIn:error:GetCredentialCancellationException:"+e.getMessage();
        }
        else if (e instanceof GetCredentialUnknownException)
        {
            errorDescription = "GoogleSignIn:error:GetCredentialUnknownException:"+e.getMessage();
        }
        else if(e instanceof NoCredentialException)
        {
            errorDescription = "GoogleSignIn:error:NoCredentialException:"+e.getMessage();
        }
        else
        {
            errorDescription = "GoogleSignIn:error:OtherGetCredentialException:"+e.getMessage();
        }

        UnityPlayer.UnitySendMessage("GoogleSignInResultListener", "OnFailure", errorDescription);
        clearGoogleSignInSession();
        finish();
    }

    /**
     * Asks the Credential Manager to clear its stored credential state so the next sign-in starts
     * fresh; the outcome is only logged and never reaches Unity.
     */
    private void clearGoogleSignInSession()
    {
        if(credentialManager == null){
            Log.d("GoogleSignIn", "credentialManager is null");
            return;
        }

        try {
            // Runnable::run as the executor runs the callback directly on whichever thread
            // delivers it; since the callback only logs, that thread does not matter.
            credentialManager.clearCredentialStateAsync(new ClearCredentialStateRequest(), null, Runnable::run,new CredentialManagerCallback<Void, ClearCredentialException>() {
                @Override
                public void onResult(Void result) {
                    Log.d("GoogleSignIn","Success ClearCredentialStateAsync");
                }

                @Override
                public void onError(ClearCredentialException e) {
                    Log.d("GoogleSignIn", "error ClearCredentialStateAsync: " + e.getMessage());
                }
            });
        }
        catch (Exception e)
        {
            // A failure to start the clear is logged and swallowed so the caller still reaches
            // finish.
            Log.d("GoogleSignIn",e.getMessage());
        }
    }
}
