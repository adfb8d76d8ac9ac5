// Stand-in for the Google+ +1 button: a sign-in service that can't be had here. It is a plain
// view that the layout inflates.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PlusOneButton extends TextView {

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String url, int activityRequestCode) {
    }
}
