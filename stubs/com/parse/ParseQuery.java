// Replacement for the Parse SDK (see Parse.java): a query on one class of the local store.
package com.parse;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParseQuery<T extends ParseObject> {
    private final File folder;
    private final Map<String, Object> equalTo = new HashMap<>();
    private String descending;

    private ParseQuery(String className) {
        folder = new File(Parse.store(), className);
    }

    public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
        return new ParseQuery<T>(className);
    }

    public ParseQuery<T> whereEqualTo(String key, Object value) {
        equalTo.put(key, value);
        return this;
    }

    public ParseQuery<T> orderByDescending(String key) {
        descending = key;
        return this;
    }

    @SuppressWarnings("unchecked")
    public List<T> find() throws ParseException {
        List<T> found = new ArrayList<>();
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            // Names with a dot are the data files that objects point at, not objects.
            if (file.getName().contains(".")) {
                continue;
            }
            T object = (T) new ParseObject(file);
            boolean matches = true;
            for (Map.Entry<String, Object> e : equalTo.entrySet()) {
                // Compares string forms, so 3 and "3" match here, whereas Parse compares typed
                // values.
                matches &= String.valueOf(e.getValue()).equals(String.valueOf(object.get(e.getKey())));
            }
            if (matches) {
                found.add(object);
            }
        }
        if (descending != null) {
            // Sorts by the field's string form, whereas Parse sorts by its typed value.
            found.sort(Comparator.comparing((T o) -> String.valueOf(o.get(descending))).reversed());
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    public T get(String objectId) throws ParseException {
        File file = new File(folder, objectId);
        if (!file.isFile()) {
            throw new ParseException("no object " + objectId + " in " + folder);
        }
        return (T) new ParseObject(file);
    }
}
