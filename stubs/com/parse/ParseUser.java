// Replacement for the Parse SDK (see Parse.java): the user, kept as given.
package com.parse;

public class ParseUser {
    static boolean automaticUser;

    public static void enableAutomaticUser() {
        automaticUser = true;
    }
}
