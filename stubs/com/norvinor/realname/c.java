/* Stand-in for the real-name verification service: records each call, leaves the user unverified. */
package com.norvinor.realname;

import android.app.Activity;

public final class c {
    public static Activity lastCaller;

    public static void z(Activity activity) {
        lastCaller = activity;
    }
}
