// Stand-in for androidx.credentials (Credential Manager): see README.md.
package androidx.credentials.exceptions;

public abstract class GetCredentialException extends Exception {
    protected GetCredentialException(String errorMessage) {
        super(errorMessage);
    }
}
