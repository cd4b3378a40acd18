package com.cyvotia.app284982.logging;

/**
 * The logging interface.
 */
public abstract class Logger {
    /**
     * Whether the logger is enabled.
     *
     * @return true if enabled
     */
    public abstract boolean isEnabled();

    /**
     * Logs the message at the debug level.
     *
     * @param message  the message
     */
    public abstract void debug(String message);

    /**
     * Logs the message at the info level.
     *
     * @param message  the message
     */
    public abstract void info(String message);

    /**
     * Logs the message at the warn level.
     *
     * @param message  the message
     */
    public abstract void warn(String message);

    /**
     * Logs the message at the warn level with a throwable.
     *
     * @param message  the message
     * @param t  the throwable
     */
    public abstract void warn(String message, Throwable t);

    /**
     * Logs the message at the error level.
     *
     * @param message  the message
     */
    public abstract void error(String message);

    /**
     * Logs the message at the error level with a throwable.
     *
     * @param message  the message
     * @param t  the throwable
     */
    public abstract void error(String message, Throwable t);
}
