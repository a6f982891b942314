// Stand-in for Google Play services, which no registry serves: a client whose sign-in always
// succeeds.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient
{
    private volatile boolean connected = false;

    public void connect() { connected = true; }

    public void disconnect() { connected = false; }

    public boolean isConnected() { return connected; }

    public static class Builder
    {
        public Builder(Context context) {}

        public Builder addApi(Api api) { return this; }

        public GoogleApiClient build() { return new GoogleApiClient(); }
    }
}
