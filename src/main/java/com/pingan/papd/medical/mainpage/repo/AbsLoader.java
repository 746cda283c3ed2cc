/*
 * Base of the main page loaders; it keeps the MPRepository it is given so that subclasses can
 * reach data through it.
 */
package com.pingan.papd.medical.mainpage.repo;

/**
 * A loader of one kind of main page data; its stages reach the cache and database through the
 * repository.
 */
public abstract class AbsLoader {
    protected MPRepository repository;

    public AbsLoader(MPRepository repository) {
        this.repository = repository;
    }
}
