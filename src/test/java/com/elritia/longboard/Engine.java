package com.elritia.longboard;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/** What reached the engine stand-in: the lines of the file that ENGINE_LOG names. */
final class Engine {
	static final Path LOG = Paths.get(System.getenv("ENGINE_LOG"));

	static void clear() throws IOException {
		Files.write(LOG, new byte[0]);
	}

	static List<String> lines() throws IOException {
		return Files.exists(LOG) ? Files.readAllLines(LOG) : List.of();
	}

	/** The first line that starts with prefix, waiting up to five seconds for background threads. */
	static String await(String prefix) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (String line : lines()) {
				if (line.startsWith(prefix)) {
					return line;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the engine never heard " + prefix + " in " + lines());
	}
}
