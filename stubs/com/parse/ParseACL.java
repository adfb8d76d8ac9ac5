// Replacement for the Parse SDK (see Parse.java): access rights, kept as given.
package com.parse;

public class ParseACL {
    static ParseACL defaultACL;
    static boolean defaultWithAccessForCurrentUser;
    boolean publicReadAccess;

    public void setPublicReadAccess(boolean allowed) {
        publicReadAccess = allowed;
    }

    public static void setDefaultACL(ParseACL acl, boolean withAccessForCurrentUser) {
        defaultACL = acl;
        defaultWithAccessForCurrentUser = withAccessForCurrentUser;
    }
}
