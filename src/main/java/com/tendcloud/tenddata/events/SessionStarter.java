/*
 * Starting a session stores a fresh random UUID as the session key and the current time as its
 * start, so events recorded afterwards carry the new key.
 */
package com.tendcloud.tenddata.events;

import java.util.UUID;

/**
 * Opens a new session: a new session key and its start time.
 */
final class SessionStarter {
    static void start() {
        IdProvider.setSessionKey(UUID.randomUUID().toString());
        IdProvider.setStartTime(System.currentTimeMillis());
    }
}
