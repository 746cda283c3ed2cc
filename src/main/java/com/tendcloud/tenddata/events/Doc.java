package com.tendcloud.tenddata.events;

/**
 * Another name of {@link EventCore}: its events, factory and start.
 */
final class Doc extends EventCore {
}
