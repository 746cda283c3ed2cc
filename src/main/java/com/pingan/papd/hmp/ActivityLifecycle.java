package com.pingan.papd.hmp;

/**
 * Marks a view, view model or delegate that follows the hosting activity's life cycle.
 */
public interface ActivityLifecycle {
}
