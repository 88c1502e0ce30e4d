package com.samsung.samm.effects;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds the record file at its path open from open until close.
 */
public class RecordWriter {

    private final String path;
    private FileOutputStream out = null;

    public RecordWriter(String path) {
        this.path = path;
    }

    /**
     * Creates the file, or truncates it if it exists.
     */
    public void open() throws IOException {
        // Throws FileNotFoundException when the folder is missing or the path is a folder; out
        // then stays null.
        out = new FileOutputStream(path);
    }

    /**
     * Closes the file; a writer whose open failed has nothing to close.
     */
    public void close() throws IOException {
        if (out != null) {
            out.close();
            // Cleared so that a second close does nothing.
            out = null;
        }
    }
}
