/*
 * Checks that RecordingSession.start opens the record file at the set path and truncates it, that
 * a second start or a stop closes that file, and that a failed open leaves the session not
 * recording, even after a later stop and start. Open files are counted through Linux's
 * /proc/self/fd.
 */
package com.samsung.samm.effects;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RecordingSessionTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    // How many descriptors of this process have f open.
    static long openCount(File f) throws IOException {
        // Links under /proc/self/fd hold resolved paths, so f is compared in canonical form.
        Path p = f.getCanonicalFile().toPath();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                // A descriptor that closes between listing and reading its link is not counted.
                try { return Files.readSymbolicLink(fd).equals(p); } catch (IOException e) { return false; }
            }).count();
        }
    }

    @Test public void startOpensRecordFileAndStopClosesIt() throws IOException {
        File f = tmp.newFile();
        Files.write(f.toPath(), new byte[] {1, 2});
        RecordingSession s = new RecordingSession();
        s.setPath(f.getPath());
        s.start();
        assertTrue(s.isRecording());
        // The two bytes written above are gone, so start truncated the file.
        assertEquals(0, f.length());
        assertEquals(1, openCount(f));
        s.start(); // restart closes the earlier file first
        assertEquals(1, openCount(f));
        s.stop();
        assertFalse(s.isRecording());
        assertEquals(0, openCount(f));
    }

    @Test public void failedOpenIsNotRecording() throws IOException {
        File f = tmp.newFile();
        RecordingSession s = new RecordingSession();
        s.setPath(f.getPath());
        s.start();
        s.setPath(tmp.getRoot() + "/missing/rec");
        s.start();
        // The failed start has still closed the file that the first start opened.
        assertEquals(0, openCount(f));
        assertFalse(s.isRecording());
        s.stop();
        s.start();
        assertFalse(s.isRecording());
    }
}
