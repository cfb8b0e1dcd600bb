// Stand-in for Google Play Games (a sign-in service not served by any registry), used so the project's code runs.
package com.google.android.gms.games.snapshot;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Reads the stored snapshot file (empty when none was committed); written bytes are stored by commit(). */
public class SnapshotContents {
	private final File file;
	private byte[] written;

	SnapshotContents(File file) {
		this.file = file;
	}

	public boolean writeBytes(byte[] content) {
		written = content;
		return true;
	}

	public byte[] readFully() throws IOException {
		return file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
	}

	public void commit() throws IOException {
		if (written != null) Files.write(file.toPath(), written);
	}
}
