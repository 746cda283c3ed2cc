/*
 * Single-method conversion from a loaded type to a shown type.
 */
package com.pingan.papd.medical.mainpage.vm;

/**
 * Maps what the repository loaded (F) into what the view shows (T).
 */
public interface VMMapper<T, F> {
    T map(F from);
}
