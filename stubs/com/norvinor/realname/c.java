/*
 * Stand-in for the real-name verification service, a sign-in kind of service that can't be had
 * here. It records each call and leaves the user unverified.
 */
package com.norvinor.realname;

import android.app.Activity;

public final class c {
    public static Activity lastCaller;

    public static void z(Activity activity) {
        lastCaller = activity;
    }
}
