// Replacement for the Parse SDK (see Parse.java): app-open tracking, kept as given.
package com.parse;

import android.content.Intent;

public class ParseAnalytics {
    static Intent appOpened;

    public static void trackAppOpened(Intent intent) {
        appOpened = intent;
    }
}
