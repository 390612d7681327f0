// Stand-in for androidx.credentials (Credential Manager): see README.md.
package androidx.credentials.exceptions;

public abstract class ClearCredentialException extends Exception {
}
