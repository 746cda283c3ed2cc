/*
 * Holds a single flag, read and written across threads, that decides whether recorded events are
 * logged.
 */
package com.tendcloud.tenddata.events;

/**
 * Whether each recorded event is written to the log.
 */
final class LogConfig {
    static volatile boolean enabled;
}
