/*
 * Writes log messages to Android's Log under one fixed tag, and each method drops its message when
 * the level is above that method's rank. The level starts at 1 and reset only sets it back to 1,
 * so with this code every message is written.
 */
package com.cyvotia.app284982.logging;

import android.util.Log;

/**
 * Wraps Android's logging.
 */
public final class AndroidLogger extends Logger {
    // 1 = debug, 2 = info, 3 = warn, 4 = error
    private int level = 1;

    @Override
    public final boolean isEnabled() {
        return level <= 1;
    }

    @Override
    public final void debug(String message) {
        if (level <= 1) {
            Log.d("Pocketly", message);
        }
    }

    @Override
    public final void error(String message) {
        // A message passes when the level is at or below its rank, so at level 3 only warn and
        // error calls would write.
        if (level <= 4) {
            Log.e("Pocketly", message);
        }
    }

    @Override
    public final void error(String message, Throwable t) {
        if (level <= 4) {
            Log.e("Pocketly", message, t);
        }
    }

    @Override
    public final void info(String message) {
        if (level <= 2) {
            Log.i("Pocketly", message);
        }
    }

    @Override
    public final void warn(String message) {
        if (level <= 3) {
            Log.w("Pocketly", message);
        }
    }

    @Override
    public final void warn(String message, Throwable t) {
        if (level <= 3) {
            Log.w("Pocketly", message, t);
        }
    }

    /**
     * Resets the logging level.
     */
    public final void reset() {
        this.level = 1;
    }
}
