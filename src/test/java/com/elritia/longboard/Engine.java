package com.elritia.longboard;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;

/** What reached the engine stand-in: the lines of the file that ENGINE_LOG names. */
final class Engine {
	/**
	 * Loading the class throws NullPointerException when ENGINE_LOG is unset.
	 */
	static final Path LOG = Paths.get(System.getenv("ENGINE_LOG"));

	static void clear() throws IOException {
		Files.write(LOG, new byte[0]);
	}

	static List<String> lines() throws IOException {
		// A missing file reads as no lines.
		return Files.exists(LOG) ? Files.readAllLines(LOG) : List.of();
	}

	/** The first line that the engine heard starting with prefix. */
	static String await(String prefix) throws Exception {
		return await(Engine::lines, prefix);
	}

	/** The first of the lines starting with prefix, waiting up to five seconds for background threads. */
	static String await(Callable<List<String>> lines, String prefix) throws Exception {
		// 100 tries, 50 ms apart, give the five seconds.
		for (int i = 0; i < 100; i++) {
			for (String line : lines.call()) {
				if (line.startsWith(prefix)) {
					return line;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("never " + prefix + " in " + lines.call());
	}
}
