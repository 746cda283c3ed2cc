/*
 * Plain holder with two public string fields, null until set.
 */
package com.pingan.papd.health.h5cache.entity;

/**
 * One entry an H5 page saves or reads through the local cache bridge (JSON {"key": .., "value": ..}).
 */
public class H5LocalCacheModel {
    public String key;
    public String value;
}
