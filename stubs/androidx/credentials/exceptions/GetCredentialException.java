// Stand-in for Credential Manager (README.md).
package androidx.credentials.exceptions;

public abstract class GetCredentialException extends Exception {
    protected GetCredentialException(String errorMessage) {
        super(errorMessage);
    }
}
