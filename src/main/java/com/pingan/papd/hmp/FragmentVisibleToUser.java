package com.pingan.papd.hmp;

/**
 * Marks a view, view model or delegate that follows whether the hosting fragment is shown.
 */
public interface FragmentVisibleToUser {
}
