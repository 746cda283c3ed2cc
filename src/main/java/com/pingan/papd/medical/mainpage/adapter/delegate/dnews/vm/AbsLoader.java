package com.pingan.papd.medical.mainpage.adapter.delegate.dnews.vm;

/**
 * Marks a loader of the doctor headline floor's data.
 */
public interface AbsLoader {
}
