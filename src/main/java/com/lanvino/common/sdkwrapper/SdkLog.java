package com.lanvino.common.sdkwrapper;

import com.lanvino.common.util.Log;

import java.util.Arrays;

/**
 * Logs a call into the SDK wrapper with the name of the calling method and its arguments.
 */
public final class SdkLog {

    private SdkLog() {
    }

    public static void logArgs(Object... args) {
        String method = "?";
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // [0] getStackTrace, [1] logArgs, [2] the caller
        if (stack.length > 2) {
            method = stack[2].getMethodName();
        }
        Log.d(method + " - args: " + Arrays.deepToString(args));
    }
}
