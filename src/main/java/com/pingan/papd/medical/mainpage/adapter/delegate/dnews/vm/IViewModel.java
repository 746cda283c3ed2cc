package com.pingan.papd.medical.mainpage.adapter.delegate.dnews.vm;

/**
 * Marks the medical page's parts that hold or are a view model of their own.
 */
public interface IViewModel {
}
