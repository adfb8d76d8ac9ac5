// Replacement for the Parse SDK, whose hosted server is gone: objects are read from a local store
// standing in for that server. The store is the folder named by the system property
// "parse.store" (default "parse-store"): one folder per class, one file per object named by its
// objectId and holding its fields as Java properties. A field "file:NAME" stands for the file NAME
// beside it, which comes back as a ParseFile.
package com.parse;

import android.content.Context;

import java.io.File;

public class Parse {
    static Context context;
    static String applicationId, clientKey;

    public static void initialize(Context context, String applicationId, String clientKey) {
        Parse.context = context;
        Parse.applicationId = applicationId;
        Parse.clientKey = clientKey;
    }

    static File store() {
        return new File(System.getProperty("parse.store", "parse-store"));
    }
}
