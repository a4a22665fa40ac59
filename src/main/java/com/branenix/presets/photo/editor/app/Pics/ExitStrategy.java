/*
 * Implements a timed exit window. startExitDelay opens it and posts a reset after delay
 * milliseconds, canExit reports whether it is open, and shutDown removes every pending reset and
 * closes it.
 */
package com.branenix.presets.photo.editor.app.Pics;

import android.os.Handler;

public class ExitStrategy {
    private static boolean isAbletoExit = false;
    private static Handler myHandler = new Handler();


    public static boolean canExit() {
        return isAbletoExit;
    }

    public static void startExitDelay(long delay) {
        isAbletoExit = true;
        myHandler.postDelayed(runnable, delay);
    }

    public static void shutDown() {
        myHandler.removeCallbacks(runnable);
        isAbletoExit = false;
    }


    static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isAbletoExit = false;
        }
    };
}
