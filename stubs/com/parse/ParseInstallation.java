// Replacement for the Parse SDK (see Parse.java): this device's installation; with no server there
// is nowhere to save it.
package com.parse;

public class ParseInstallation {
    private static final ParseInstallation current = new ParseInstallation();

    public static ParseInstallation getCurrentInstallation() {
        return current;
    }

    public void saveInBackground() {
    }
}
