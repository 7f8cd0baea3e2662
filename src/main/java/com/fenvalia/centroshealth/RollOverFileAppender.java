/*
 * Extends Logback's rolling appender so that a rollover the policy requests goes ahead only if
 * more than five minutes have passed since the last timed rollover, or the active file has reached
 * 512 KB. The time of the last timed rollover is kept in preferences, so it outlasts the process.
 */
package com.fenvalia.centroshealth;

import ch.qos.logback.core.rolling.RollingFileAppender;

import com.fenvalia.centroshealth.utils.PreferenceUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class RollOverFileAppender<E> extends RollingFileAppender<E> {

    @Override
    public void rollover() {
        // A stored 0 means no time was ever recorded. Recording it now starts the five-minute
        // window, so this first call can roll over only by size.
        if (PreferenceUtils.getLastRolloverTime() == 0) {
            setLastRolloverTime();
        }

        if (isTimeForRollover()) {
            setLastRolloverTime();
            super.rollover();
        } else if (isSizeExceededForRollover()) {
            super.rollover();
        }
    }

    private void setLastRolloverTime() {
        PreferenceUtils.setLastRolloverTime(System.currentTimeMillis());
    }

    private boolean isTimeForRollover() {
        return getDiffTime() > TimeUnit.MINUTES.toMillis(5);
    }

    private boolean isSizeExceededForRollover() {
        return getLogFileSizeInKb() >= 512;
    }

    private long getDiffTime() {
        return System.currentTimeMillis() - PreferenceUtils.getLastRolloverTime();
    }

    private long getLogFileSizeInKb() {
        // Integer division rounds down, so 524287 bytes gives 511 KB and does not reach the size
        // limit.
        return new File(getFile()).length() / 1024;
    }
}
