// Stand-in for androidx.credentials (Credential Manager): see README.md.
package androidx.credentials.exceptions;

public class NoCredentialException extends GetCredentialException {
    public NoCredentialException(String errorMessage) {
        super(errorMessage);
    }
}
