// Stand-in for androidx.credentials (Credential Manager): see README.md.
package androidx.credentials.exceptions;

public class GetCredentialUnknownException extends GetCredentialException {
    public GetCredentialUnknownException(String errorMessage) {
        super(errorMessage);
    }
}
