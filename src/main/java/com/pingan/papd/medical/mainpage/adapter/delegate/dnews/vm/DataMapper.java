/*
 * Single-method mapping from a response entity to the object the page shows.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews.vm;

/**
 * Maps a gateway entity to what the page shows.
 */
public interface DataMapper<E, V> {
    V map(E entity);
}
