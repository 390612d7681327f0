// Stand-in for Credential Manager (README.md).
package androidx.credentials.exceptions;

public class GetCredentialCancellationException extends GetCredentialException {
    public GetCredentialCancellationException(String errorMessage) {
        super(errorMessage);
    }
}
