// Stand-in for Google Play Games services, which no registry serves: a change to a save's metadata.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange
{
    public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange();
}
