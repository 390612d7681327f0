// Stand-in for Credential Manager (README.md).
package androidx.credentials.exceptions;

public class NoCredentialException extends GetCredentialException {
    public NoCredentialException(String errorMessage) {
        super(errorMessage);
    }
}
