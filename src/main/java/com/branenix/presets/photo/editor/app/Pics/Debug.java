/*
 * Static logging calls used without an instance, with the level chosen by method: e, d and v, plus
 * two exception forms that also log the stack trace.
 */
package com.branenix.presets.photo.editor.app.Pics;

import android.content.Context;
import android.util.Log;

/**
 * Logging helpers over android.util.Log; they log only while ChangeConstants.DEBUG is true.
 */
public class Debug {

    public static void e(String tag, String message) {
        // Prefixing "" turns a null message into the text null.
        if (ChangeConstants.DEBUG) Log.e(tag, "" + message);
    }

    public static void d(String tag, String message) {
        if (ChangeConstants.DEBUG) Log.d(tag, "" + message);
    }

    public static void v(String tag, String message) {
        if (ChangeConstants.DEBUG) Log.v(tag, "" + message);
    }

    public static void PrintException(Exception e) {
        // The exception's text becomes the message, and passing the exception makes Log append its
        // stack trace.
        if (ChangeConstants.DEBUG) Log.e("Exception", "" + e, e);
    }

    public static void printStackTrace(Context context, String tag, Exception e) {
        if (ChangeConstants.DEBUG) Log.e(tag, "" + e, e);
    }
}
