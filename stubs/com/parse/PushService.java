// Replacement for the Parse SDK (see Parse.java): the push callback, kept as given; with no server
// no push arrives.
package com.parse;

import android.app.Activity;
import android.content.Context;

public class PushService {
    static Context callbackContext;
    static Class<? extends Activity> callback;

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        callbackContext = context;
        callback = cls;
    }
}
