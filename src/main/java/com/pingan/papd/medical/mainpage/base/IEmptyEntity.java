/*
 * Implemented by entities so shared floor code can test them without knowing their type.
 */
package com.pingan.papd.medical.mainpage.base;

/**
 * A loaded floor's data that can tell it holds nothing to show.
 */
public interface IEmptyEntity {
    boolean isEmpty();
}
