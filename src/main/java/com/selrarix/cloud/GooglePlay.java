/*
 * Syncs one named save with Google Play Games saved games, doing all work in background
 * AsyncTasks. Reading and writing both open the snapshot through getSnap, which creates it when
 * absent and settles conflicts by taking the newer copy. update reads only while the client is
 * connected and passes new contents to readback. write overwrites the contents and commits them.
 * lastSaveTimestamp stops the same save being passed to readback twice.
 */
package com.selrarix.cloud;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.selrarix.Activity;
import com.selrarix.Cloud;
import com.selrarix.Util;

import java.io.IOException;

public class GooglePlay extends Cloud {
	
	 /**
	  * Caps conflict rounds per open, since each resolution can report a fresh conflict.
	  */
	 private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 8;
	 private String filename;
	 
	 /**
	  * Last-modified time of the snapshot last read, starting at 0.
	  */
	 long lastSaveTimestamp = 0;


	public GooglePlay(String filename) {
		this.filename = filename;
		lastSaveTimestamp = 0;
	}


	private GoogleApiClient getGoogleApiClient() {
		// Shares the client of the social GooglePlay singleton, so its sign-in governs cloud
		// access.
		return com.selrarix.social.GooglePlay.Get().getClient();
	}
	
	
	private Snapshot getSnap() {
		Snapshot snapshot = null;
		// The true argument creates the snapshot if missing. await blocks, so getSnap is called
		// only from the AsyncTasks below.
		Snapshots.OpenSnapshotResult result = Games.Snapshots.open(getGoogleApiClient(), filename, true).await();
        int status = result.getStatus().getStatusCode();
        // 0: success, 4002: nothing to open, 4004: conflict
        if (status == 0) {
            snapshot = result.getSnapshot();
        }
        else if (status == 4002) {
        	// no snapshot available; return null without logging
        }
        else if (status == 4004) {
            // There was a conflict.  Try resolving it.
            for (int i = 0; i < MAX_SNAPSHOT_RESOLVE_RETRIES; i++) {
                // Resolve between conflicts by selecting the newest of the conflicting snapshots.
                Snapshot open = result.getSnapshot();
                Snapshot conflict = result.getConflictingSnapshot();
                Snapshot resolvedSnapshot = open;
                // On equal timestamps the opened snapshot is kept.
                if (open.getMetadata().getLastModifiedTimestamp() < conflict.getMetadata().getLastModifiedTimestamp()) {
                    resolvedSnapshot = conflict;
                }
                // The resolve call returns a new result, and a further conflict in it is handled
                // by the next round.
                result = Games.Snapshots.resolveConflict(getGoogleApiClient(), result.getConflictId(), resolvedSnapshot).await();
                status = result.getStatus().getStatusCode();
                if (status == 0) {
                    return result.getSnapshot();
                }
                // Any other status gives up.
                if (status != 4004) {
                    return null;
                }
            }
            // resolve never succeeded; we'll try again the next time
            Util.log("Failed to resolve Google Drive conflict. Will try again later.");
            Activity.Get().run(new Runnable() {
    		@Override
    		public void run() {
    			Toast.makeText(Activity.Get(), "Failed to resolve Google Drive conflict. Will try again later.",
    				Toast.LENGTH_LONG).show();
    		}});
        }
        else {
        	Util.log("Error while accessing: " + status);
        }
        // Null unless the open succeeded with no conflict. Nothing to open, other errors and
        // exhausted retries all give null.
        return snapshot;
    }
	
	
	private void readCloudSave() {
        Snapshot snapshot = getSnap();
        if (snapshot != null) {
            SnapshotContents contents = snapshot.getSnapshotContents();
            if (contents != null) {
            	long currSave = snapshot.getMetadata().getLastModifiedTimestamp();
            	// An unchanged timestamp means this save was already delivered, so reading is
            	// skipped.
            	if (currSave != lastSaveTimestamp) {
                	try {
                		byte[] data = contents.readFully();
                		// Recorded even for empty data, so an empty save is not read again until
                		// it changes.
                		lastSaveTimestamp = currSave;
                    	if (data != null && data.length > 0) readback(data, currSave);
                	}
                	catch (IOException e) {}
            	}
                // Only reading was done, so any changes are discarded rather than committed.
                Games.Snapshots.discardAndClose(getGoogleApiClient(), snapshot);
            }
        }
	}


	private void writeCloudSave(byte[] data) {
        Snapshot snapshot = getSnap();
        if (snapshot != null) {
            SnapshotContents contents = snapshot.getSnapshotContents();
            if (contents != null) contents.writeBytes(data);
            // EMPTY_CHANGE commits the new bytes without altering any snapshot metadata.
            Games.Snapshots.commitAndClose(getGoogleApiClient(), snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
        }
	}


	@Override
	public boolean isAvailable() {
		// Follows sign-in state only, and update checks the connection separately.
		return com.selrarix.social.GooglePlay.Get().isSignedIn();
	}


	@Override
	public void update() {
		if (getGoogleApiClient().isConnected()) {
			AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					readCloudSave();
					return null;
				}
			};
			task.execute(null, null);
		}
	}


	@Override
	public void write(final byte[] data) {
		// The task keeps a reference to data, so changes to the array before it runs affect what
		// gets written.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				writeCloudSave(data);		
				return null;
			}
		};
		task.execute(null, null);
	}

}
