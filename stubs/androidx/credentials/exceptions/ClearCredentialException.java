// Stand-in for Credential Manager (README.md).
package androidx.credentials.exceptions;

public abstract class ClearCredentialException extends Exception {
}
