// Stand-in for Google Play Games (a sign-in service not served by any registry), used so the project's code runs.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;

/**
 * The cloud is the app's files dir: a snapshot is the file of its name there. With one store there
 * are no conflicts, so the conflict policy is not used.
 */
public class SnapshotsClient {
	private final Context context;

	SnapshotsClient(Context context) {
		this.context = context;
	}

	public static class DataOrConflict<T> {
		private final T data;

		DataOrConflict(T data) {
			this.data = data;
		}

		public T getData() {
			return data;
		}
	}

	public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
		File file = new File(context.getFilesDir(), name);
		if (!createIfNotFound && !file.exists()) return Tasks.forException(new IOException("No snapshot " + name));
		return Tasks.forResult(new DataOrConflict<Snapshot>(new Snapshot(file)));
	}

	public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
		try {
			snapshot.getSnapshotContents().commit();
			return Tasks.forResult(new SnapshotMetadata());
		} catch (IOException e) {
			return Tasks.forException(e);
		}
	}

	/** Closes the snapshot without storing what was written to it. */
	public Task<Void> discardAndClose(Snapshot snapshot) {
		return Tasks.forResult(null);
	}
}
