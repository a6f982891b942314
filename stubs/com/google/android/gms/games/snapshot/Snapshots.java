// Stand-in for Google Play Games services, which no registry serves: the saved games service, kept
// in memory for one player.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class Snapshots
{
    private static final int SUCCESS = 0;
    private static final int SIGN_IN_REQUIRED = 4;
    private static final int NOT_FOUND = 4002;
    private static final int CONFLICT = 4004;

    private final Map<String, Snapshot> saved = new HashMap<String, Snapshot>();
    /** A version committed from an older one than stored, by name; the name is its conflict id. */
    private final Map<String, Snapshot> conflicts = new HashMap<String, Snapshot>();
    private long lastModified = 0;

    public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name,
        boolean createIfNotFound)
    {
        if (!client.isConnected()) return answer(SIGN_IN_REQUIRED, null, null, null);
        if (!saved.containsKey(name)) {
            if (!createIfNotFound) return answer(NOT_FOUND, null, null, null);
            store(name, new byte[0]);
        }
        Snapshot conflict = conflicts.get(name);
        if (conflict != null) return answer(CONFLICT, saved.get(name).copy(), conflict.copy(), name);
        return answer(SUCCESS, saved.get(name).copy(), null, null);
    }

    public synchronized PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client,
        String conflictId, Snapshot snapshot)
    {
        conflicts.remove(conflictId);
        saved.put(conflictId, snapshot.copy());
        return answer(SUCCESS, snapshot.copy(), null, null);
    }

    /**
     * Stores the bytes as the newest version, or as a conflict when another version was stored
     * after the snapshot was opened.
     */
    public synchronized void commitAndClose(GoogleApiClient client, Snapshot snapshot,
        SnapshotMetadataChange change)
    {
        // The metadata change is ignored in this stub, while Play Games applies it to the save's
        // metadata on commit.
        String name = snapshot.getMetadata().uniqueName;
        Snapshot stored = saved.get(name);
        boolean stale = stored != null && stored.getMetadata().getLastModifiedTimestamp()
            != snapshot.getMetadata().getLastModifiedTimestamp();
        (stale ? conflicts : saved).put(name, version(name, snapshot.getSnapshotContents().bytes()));
    }

    /**
     * Does nothing in this stub, unlike Play Games, where it closes the snapshot and drops its
     * unsaved contents.
     */
    public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {}

    private void store(String name, byte[] bytes) { saved.put(name, version(name, bytes)); }

    private Snapshot version(String name, byte[] bytes)
    {
        lastModified = Math.max(System.currentTimeMillis(), lastModified + 1);
        return new Snapshot(new SnapshotMetadata(name, lastModified), bytes);
    }

    private static PendingResult<OpenSnapshotResult> answer(int status, Snapshot snapshot,
        Snapshot conflictingSnapshot, String conflictId)
    {
        return new PendingResult<OpenSnapshotResult>(
            new OpenSnapshotResult(new Status(status), snapshot, conflictingSnapshot, conflictId));
    }

    public static class OpenSnapshotResult
    {
        private final Status status;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;
        private final String conflictId;

        private OpenSnapshotResult(Status status, Snapshot snapshot, Snapshot conflictingSnapshot,
            String conflictId)
        {
            this.status = status;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
            this.conflictId = conflictId;
        }

        public Status getStatus() { return status; }

        public Snapshot getSnapshot() { return snapshot; }

        public Snapshot getConflictingSnapshot() { return conflictingSnapshot; }

        public String getConflictId() { return conflictId; }
    }
}
