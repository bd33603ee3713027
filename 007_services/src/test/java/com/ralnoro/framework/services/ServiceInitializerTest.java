/*
 * Runs ServiceInitializer's main in a separate java process on this JVM's class path, with stderr
 * merged into stdout, and checks its exit code and output. A properties file naming a metadata
 * file deploys the services and exits 0, printing each service only in verbose mode. A missing
 * file, or one without metadata.file, exits non-zero with an error. No arguments, or three, print
 * the usage and exit 0.
 */
package com.ralnoro.framework.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs ServiceInitializer in a child JVM, as a user would. */
@SuppressWarnings("deprecation")
class ServiceInitializerTest {
    @TempDir
    Path dir;

    record Result(int code, String out) {
    }

    /**
     * Output is read in full before waitFor; waiting first could block once the child fills the
     * pipe buffer, and the merged stream carries stderr too.
     */
    private static Result run(final String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java")
                .toString(), "-cp", System.getProperty("java.class.path"), ServiceInitializer.class.getName()));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Decoded with the platform default charset, which is enough because every phrase checked
        // is ASCII.
        String out = new String(process.getInputStream().readAllBytes());
        return new Result(process.waitFor(), out);
    }

    private String file(final String name, final String content) throws Exception {
        // Each file goes under the per-test temporary directory, and its path string is what the
        // child receives as its first argument.
        return Files.writeString(dir.resolve(name), content).toString();
    }

    @Test
    void deploysTheServicesOfThePropertiesFile() throws Exception {
        String file = file("services.properties",
                "metadata.file=platform/metadata.xml\nrepository.name=Local\nrepository.host=omr1\nrepository.port=8561\n");
        Result result = run(file);
        assertEquals(0, result.code(), result.out());
        assertTrue(result.out().contains(" - Remote Deployment"), result.out());
        assertTrue(result.out().contains("Services are deployed and running."), result.out());
        assertFalse(result.out().contains("discoveryService"), result.out());
        // -VERBOSE in upper case works like -verbose, and the discovery service line then starts
        // with the information service of repository Local.
        result = run(file, "-VERBOSE");
        assertTrue(result.out().contains("discoveryService: DiscoveryService[InformationService[Local], "), result.out());
    }

    @Test
    void failsOnAMissingFileOrSourceAndShowsUsageOtherwise() throws Exception {
        Result result = run(dir.resolve("none.properties").toString());
        assertNotEquals(0, result.code());
        assertTrue(result.out().contains("Error: Cannot find the metadata properties file"), result.out());
        // Without metadata.file no metadata source can be built; -verbose does not change the
        // non-zero exit, and the error spans two lines joined by a newline.
        result = run(file("bad.properties", "repository.name=Local\n"), "-verbose");
        assertNotEquals(0, result.code());
        assertTrue(result.out().contains("Error: Cannot create a new metadata source to initialize the service(s).\n"
                + "The metadata source property metadata.file is required."), result.out());
        // Both an empty argument list and three arguments count as wrong usage, yet the exit code
        // stays 0.
        for (String[] args : new String[][] { {}, { "a", "-verbose", "c" } }) {
            result = run(args);
            assertEquals(0, result.code());
            assertTrue(result.out().contains("Usage: java ServiceInitializer <propertiesFile> [-verbose]"), result.out());
        }
    }
}
