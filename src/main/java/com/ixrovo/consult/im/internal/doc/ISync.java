/*
 * A single untyped operation that takes any object and returns one.
 */
package com.ixrovo.consult.im.internal.doc;

/**
 * A sync of the chat's doctor data with the server.
 */
public interface ISync {
    Object sync(Object o);
}
