/*
 * Tests the PicklistMerger command line by running it in a child JVM inside a fresh folder. Each
 * test builds a small plugin repository and writes picklists. It then checks the merged output
 * file, the printed messages and the exit code, covering merge order, version choice, primary
 * precedence, file patterns, repository sources and error exits.
 */
package com.ralnoro.framework.picklist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs PicklistMerger in a child JVM, in a temporary folder, as a user would. */
class PicklistMergerTest {

	@TempDir
	Path dir;

	/**
	 * The child's exit code and its output, with stderr merged into stdout.
	 */
	record Result(int code, String out) {
	}

	@BeforeEach
	void repository() throws Exception {
		// Plugin folders are named name_version: a exists as 1.9 and 1.10, b as 1.0 in the second
		// folder, and c as a 2.0 jar.
		for (String plugin : new String[] { "vjr/a_1.9", "vjr/a_1.10", "vjr2/b_1.0" })
			Files.createDirectories(dir.resolve(plugin));
		Files.createFile(dir.resolve("vjr/c_2.0.jar"));
	}

	/** Arguments starting with -D go to the JVM, the rest to the program. */
	private Result run(String... args) throws Exception {
		// The child uses the same java executable and classpath as the test JVM, so it finds
		// PicklistMerger.
		List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path")));
		List<String> programArgs = new ArrayList<>();
		for (String a : args)
			(a.startsWith("-D") ? cmd : programArgs).add(a);
		cmd.add(PicklistMerger.class.getName());
		cmd.addAll(programArgs);
		// With the streams merged, a single read drains all output; reading to the end before
		// waitFor keeps the child from blocking on a full pipe.
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		return new Result(p.waitFor(), out);
	}

	private void write(String name, String content) throws Exception {
		Files.createDirectories(dir.resolve(name).getParent());
		Files.writeString(dir.resolve(name), content);
	}

	private String read(String name) throws Exception {
		return Files.readString(dir.resolve(name));
	}

	/**
	 * Joined with the platform's path separator, ":" or ";".
	 */
	private static final String VJRS = "vjr" + File.pathSeparator + "vjr2";

	@Test
	void mergesHighestVersionInFirstSeenOrderAndLeavesEquivalentOutput() throws Exception {
		write("s1.txt", "b 1.0\na 1.9\n");
		write("s2.txt", "# second\nc\na\n");
		Result r = run("-vjr", VJRS, "out.txt", "s1.txt", "s2.txt");
		assertEquals(0, r.code(), r.out());
		// Plugins keep first-seen order b, a, c; a gets 1.10 over 1.9, so versions compare by
		// number (as strings "1.10" sorts below "1.9"), and bare c resolves to the 2.0 jar.
		assertEquals("b 1.0\na 1.10\nc 2.0\n", read("out.txt"));
		String sameRequests = "# kept\nb   1.0\n\na 1.10\nc 2.0\n";
		// An output that lists the same requests, with a comment, extra spaces and a blank line,
		// is left as it is on the next run.
		write("out.txt", sameRequests);
		assertEquals(0, run("-vjr", VJRS, "out.txt", "s1.txt", "s2.txt").code());
		assertEquals(sameRequests, read("out.txt"));
	}

	@Test
	void primaryWinsAndWarnsOfHigherSecondary() throws Exception {
		write("p.txt", "a 1.9\n");
		write("s.txt", "b\na 1.10\n");
		Result r = run("-vjr", VJRS, "out.txt", "-primary", "p.txt", "s.txt");
		assertEquals(0, r.code(), r.out());
		// The primary list pins a at 1.9 even though the secondary asks for 1.10, and b from the
		// secondary is added after it.
		assertEquals("a 1.9\nb 1.0\n", read("out.txt"));
		assertTrue(r.out().contains("WARNING: request for HIGHER version 1.10 of a in "), r.out());
	}

	@Test
	void patternsAndFoldersTakeEachMatchingFileOnce() throws Exception {
		write("lists/s1.txt", "a 1.9\n");
		write("lists/s2.txt", "b 1.0\n");
		write("lists/t.txt", "c\n");
		Result r = run("-d", "-vjr", VJRS, "out.txt", "lists/s?.txt", "lists/*", "lists/", "lists/s1.txt");
		assertEquals(0, r.code(), r.out());
		assertEquals("a 1.9\nb 1.0\nc 2.0\n", read("out.txt"));
		String s1 = dir.toRealPath().resolve("lists/s1.txt").toString();
		// Splitting with limit -1 keeps trailing empty parts, so the part count minus one is the
		// number of occurrences; backslashes are doubled so Windows paths match as a regex.
		assertEquals(1, r.out().split("resolved 1 plugin\\(s\\) in picklist " + s1.replace("\\", "\\\\"), -1).length - 1);
	}

	@Test
	void repositoryFromVjrOrPropertyAndUnresolvedPicklistDiscarded() throws Exception {
		write("s1.txt", "a 1.9\nb\n");
		write("s2.txt", "x 1.0\n");
		Result r = run("-debug", "-vjr", VJRS, "out.txt", "s1.txt", "s2.txt");
		assertEquals(0, r.code(), r.out());
		assertEquals("a 1.9\nb 1.0\n", read("out.txt"));
		// s2 names only x, which the repository lacks, so that picklist is dropped, and -debug
		// prints this.
		assertTrue(r.out().contains("Discarded picklist " + dir.toRealPath().resolve("s2.txt")), r.out());
		// The repository may come from the sas.app.repository.path system property instead of
		// -vjr.
		assertEquals(0, run("-Dsas.app.repository.path=" + VJRS, "out2.txt", "s1.txt").code());
		assertEquals("a 1.9\nb 1.0\n", read("out2.txt"));
	}

	@Test
	void usageErrorsExitOneAndWriteFailureExitsTwo() throws Exception {
		write("p.txt", "a\n");
		// In order: no arguments, an unknown option, -p given twice, -p naming a folder, -vjr with
		// no value, and no repository given by either -vjr or the property.
		String[][] usageErrors = { {}, { "-x", "out.txt" }, { "-p", "p.txt", "-p", "p.txt", "out.txt" },
				{ "-p", "vjr", "out.txt" }, { "out.txt", "-vjr" }, { "out.txt", "p.txt" } };
		for (String[] args : usageErrors) {
			Result r = run(args);
			assertEquals(1, r.code(), String.join(" ", args));
			assertTrue(r.out().contains("usage:"), r.out());
		}
		// The folder "missing" does not exist, so writing fails and the exit code is 2.
		Result r = run("-vjr", VJRS, "missing/out.txt", "p.txt");
		assertEquals(2, r.code(), r.out());
		assertTrue(r.out().contains("Unable to write picklist"), r.out());
	}
}
