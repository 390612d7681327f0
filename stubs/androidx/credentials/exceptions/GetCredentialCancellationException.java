// Stand-in for androidx.credentials (Credential Manager): see README.md.
package androidx.credentials.exceptions;

public class GetCredentialCancellationException extends GetCredentialException {
    public GetCredentialCancellationException(String errorMessage) {
        super(errorMessage);
    }
}
