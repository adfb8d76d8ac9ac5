// Replacement for the Parse SDK (see Parse.java): a file of the local store.
package com.parse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class ParseFile {
    private final File file;

    ParseFile(File file) {
        this.file = file;
    }

    public byte[] getData() throws ParseException {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new ParseException("cannot read " + file + ": " + e);
        }
    }
}
