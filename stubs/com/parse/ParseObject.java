// Replacement for the Parse SDK (see Parse.java): one object of the local store.
package com.parse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ParseObject {
    private final File file;
    private final Properties fields = new Properties();

    ParseObject(File file) throws ParseException {
        this.file = file;
        try (InputStream in = new FileInputStream(file)) {
            fields.load(in);
        } catch (IOException e) {
            throw new ParseException("cannot read " + file + ": " + e);
        }
    }

    public Object get(String key) {
        if (key.equals("objectId")) {
            return file.getName();
        }
        // Every field comes back as a String or a ParseFile, whereas Parse returns each field's
        // stored type.
        String value = fields.getProperty(key);
        if (value != null && value.startsWith("file:")) {
            return new ParseFile(new File(file.getParentFile(), value.substring(5)));
        }
        return value;
    }
}
