// Stand-in for Google Play Games (a sign-in service not served by any registry), used so the project's code runs.
package com.google.android.gms.games.snapshot;

import java.io.File;

public class Snapshot {
	private final SnapshotContents contents;

	public Snapshot(File file) {
		contents = new SnapshotContents(file);
	}

	public SnapshotContents getSnapshotContents() {
		return contents;
	}
}
