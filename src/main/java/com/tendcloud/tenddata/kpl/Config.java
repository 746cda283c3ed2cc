/*
 * Holds one volatile flag, read when an uncaught exception arrives, that decides whether the
 * exception is reported.
 */
package com.tendcloud.tenddata.kpl;

/**
 * The agent's settings.
 */
final class Config {
    static volatile boolean reportUncaughtExceptions;
}
