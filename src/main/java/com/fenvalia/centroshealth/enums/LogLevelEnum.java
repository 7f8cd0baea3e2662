package com.fenvalia.centroshealth.enums;

/**
 * Log levels as logback names them. The id grows with verbosity, so a level lets through every
 * event whose id is at most its own.
 */
public enum LogLevelEnum {
    ERROR(1, "ERROR"),
    WARN(2, "WARN"),
    INFO(3, "INFO"),
    DEBUG(4, "DEBUG"),
    TRACE(5, "TRACE");

    private int id;
    private String level;

    LogLevelEnum(int id, String level) {
        this.id = id;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    /**
     * Matches the level name ignoring case. Unknown or null input throws.
     */
    public static LogLevelEnum getEnum(String level) {
        for (LogLevelEnum logLevel : values()) {
            if (logLevel.getLevel().equalsIgnoreCase(level))
                return logLevel;
        }
        throw new IllegalArgumentException();
    }
}
