/*
 * Subclasses receive each event of their type through onEvent.
 */
package com.tendcloud.tenddata.events;

/**
 * A listener on EventBus2 for the events of type T (the type argument names the type).
 */
abstract class BaseEventListener<T> {
    public abstract void onEvent(T event);
}
