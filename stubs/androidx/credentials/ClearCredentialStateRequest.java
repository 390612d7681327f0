// Stand-in for Credential Manager (README.md).
package androidx.credentials;

public final class ClearCredentialStateRequest {
}
