package com.selrarix.social;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.selrarix.Activity;

/**
 * Play Games sign-in. The Activity connects the client when it starts and disconnects it when it
 * stops.
 */
public class GooglePlay
{
    private static GooglePlay instance = null;
    private final GoogleApiClient client;

    private GooglePlay()
    {
        client = new GoogleApiClient.Builder(Activity.Get()).addApi(Games.API).build();
    }

    public static synchronized GooglePlay Get()
    {
        if (instance == null) instance = new GooglePlay();
        return instance;
    }

    public GoogleApiClient getClient() { return client; }

    public boolean isSignedIn() { return client.isConnected(); }
}
