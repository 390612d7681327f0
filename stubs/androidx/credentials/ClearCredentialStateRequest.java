// Stand-in for androidx.credentials (Credential Manager): see README.md.
package androidx.credentials;

public final class ClearCredentialStateRequest {
}
