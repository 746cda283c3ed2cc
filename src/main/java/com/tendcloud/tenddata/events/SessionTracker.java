/*
 * Stores the current time as today's start on every call, but stores it as the first start only
 * while that stored value is still 0.
 */
package com.tendcloud.tenddata.events;

/**
 * Marks the start of the app's use: the first start, and today's.
 */
final class SessionTracker {
    static void init() {
        long now = System.currentTimeMillis();
        if (IdProvider.getInitTime() == 0) {
            IdProvider.setInitTime(now);
        }
        IdProvider.setTodayInitTime(now);
    }
}
