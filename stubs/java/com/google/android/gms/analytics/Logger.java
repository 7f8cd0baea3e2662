// Stand-in for com.google.android.gms.analytics' Logger (play-services-analytics-impl isn't served):
// the analytics log level, kept in memory.
package com.google.android.gms.analytics;

public class Logger {
    private int logLevel;

    public void setLogLevel(int level) {
        logLevel = level;
    }
}
