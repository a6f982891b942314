/*
 * Checks the Play Games cloud backend against the in-memory snapshot stubs: a write followed by
 * update reads the save back once, a conflict left by another client's stale commit resolves to
 * the newer save, and a stopped activity leaves nothing to read. Each test uses its own save name
 * because Games.Snapshots is one store shared by all clients.
 */
package com.selrarix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.selrarix.cloud.GooglePlay;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CloudTest
{
    private ActivityController<Activity> activity;

    @Before
    public void start()
    {
        // The AsyncTasks run at once, so each call has finished when it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup();
    }

    private static byte[] bytes(String text) { return text.getBytes(StandardCharsets.UTF_8); }

    @Test
    public void writeThenUpdateReadsTheSaveBackOnce()
    {
        GooglePlay cloud = new GooglePlay("write.sav");
        assertTrue(cloud.isAvailable());
        // Taken before the write; the stub stamps each version with at least the current clock, so
        // the read-back timestamp cannot be lower.
        long before = System.currentTimeMillis();
        cloud.write(bytes("level 3"));
        cloud.update();
        assertArrayEquals(bytes("level 3"), cloud.GetData());
        long timestamp = cloud.GetTimestamp();
        assertTrue(timestamp >= before);
        // With nothing newer stored, a second update must not read back again: GetData stays null
        // and the timestamp keeps its value.
        cloud.update();
        assertNull(cloud.GetData());
        assertEquals(timestamp, cloud.GetTimestamp());
    }

    @Test
    public void updateResolvesAStaleCommitsConflictToTheNewerSave()
    {
        GoogleApiClient other = new GoogleApiClient.Builder(Activity.Get()).addApi(Games.API).build();
        other.connect();
        // Opened before the backend writes, so this snapshot carries the first version's
        // timestamp; once the backend's write has stored a newer version, committing this one
        // makes the stub file it as a conflict, the stub's CONFLICT status 4004.
        Snapshot stale = Games.Snapshots.open(other, "conflict.sav", true).await().getSnapshot();
        GooglePlay cloud = new GooglePlay("conflict.sav");
        cloud.write(bytes("mine"));
        stale.getSnapshotContents().writeBytes(bytes("theirs"));
        Games.Snapshots.commitAndClose(other, stale, SnapshotMetadataChange.EMPTY_CHANGE);
        assertEquals(4004, Games.Snapshots.open(other, "conflict.sav", false).await().getStatus().getStatusCode());

        // The conflict was stamped after the backend's own version, so it is the newer save that
        // update must keep and read back; a later open then succeeds with status 0.
        cloud.update();
        assertArrayEquals(bytes("theirs"), cloud.GetData());
        assertEquals(0, Games.Snapshots.open(other, "conflict.sav", false).await().getStatus().getStatusCode());
    }

    @Test
    public void stoppedActivityIsNotAvailableAndReadsNothing()
    {
        GooglePlay cloud = new GooglePlay("stopped.sav");
        cloud.write(bytes("level 9"));
        activity.stop();
        assertFalse(cloud.isAvailable());
        cloud.update();
        assertNull(cloud.GetData());
    }
}
