// Stand-in for Google Play Games services, which no registry serves: a save's metadata.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata
{
    final String uniqueName;
    private final long lastModifiedTimestamp;

    SnapshotMetadata(String uniqueName, long lastModifiedTimestamp)
    {
        this.uniqueName = uniqueName;
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    public long getLastModifiedTimestamp() { return lastModifiedTimestamp; }
}
