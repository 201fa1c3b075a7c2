// Stands in for InstallationTokenResult of com.google.firebase:firebase-installations (see
// FirebaseInstallations): an installation's token and when it expires.
package com.google.firebase.installations;

public final class InstallationTokenResult {
    private final String token;
    private final long tokenExpirationTimestamp;

    public InstallationTokenResult(String token, long tokenExpirationTimestamp) {
        this.token = token;
        this.tokenExpirationTimestamp = tokenExpirationTimestamp;
    }

    public String getToken() {
        return token;
    }

    public long getTokenExpirationTimestamp() {
        return tokenExpirationTimestamp;
    }
}
