package com.sollafen.dungeonascendance;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Whole-file reads and writes.
 */
public class IOUtils {
	public static byte[] readFile(String path) throws IOException {
		return Files.readAllBytes(new File(path).toPath());
	}

	/**
	 * Creates the file or overwrites it.
	 */
	public static void writeFile(String path, byte[] data) throws IOException {
		Files.write(new File(path).toPath(), data);
	}
}
