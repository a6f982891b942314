// Stand-in for Google Play Games services, which no registry serves: an open save, a copy of the
// stored version that it was opened at.
package com.google.android.gms.games.snapshot;

public class Snapshot
{
    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;

    Snapshot(SnapshotMetadata metadata, byte[] bytes)
    {
        this.metadata = metadata;
        this.contents = new SnapshotContents(bytes);
    }

    public SnapshotMetadata getMetadata() { return metadata; }

    public SnapshotContents getSnapshotContents() { return contents; }

    Snapshot copy() { return new Snapshot(metadata, contents.bytes()); }
}
