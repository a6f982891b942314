// Stand-in for Google Play Games services, which no registry serves.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games
{
    public static final Api API = new Api();

    /** One player's saved games, shared by every client in the process. */
    public static final Snapshots Snapshots = new Snapshots();
}
