package com.socks.library;

import android.util.Log;

/**
 * Stand-in for KLog (not served): writes each message to android.util.Log.
 */
public class KLog {

    public static void d(String tag, Object... msg) {
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            sb.append(o);
        }
        Log.d(tag, sb.toString());
    }
}
