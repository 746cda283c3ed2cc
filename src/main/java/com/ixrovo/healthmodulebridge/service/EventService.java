/*
 * Service type with no methods; DEFAULT is an empty instance for callers that need one.
 */
package com.ixrovo.healthmodulebridge.service;

public interface EventService {

    EventService DEFAULT = new EventService() {
    };
}
