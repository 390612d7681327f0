// Stand-in for Credential Manager (README.md).
package androidx.credentials.exceptions;

public class GetCredentialUnknownException extends GetCredentialException {
    public GetCredentialUnknownException(String errorMessage) {
        super(errorMessage);
    }
}
