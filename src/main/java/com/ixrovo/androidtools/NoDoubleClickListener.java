/*
 * Abstract subclass whose two constructors, with no interval or with one, only call the parent's.
 */
package com.ixrovo.androidtools;

/** The same click guard as com.ixrovo.support.ui.listener.NoDoubleClickListener. */
public abstract class NoDoubleClickListener extends com.ixrovo.support.ui.listener.NoDoubleClickListener {

    public NoDoubleClickListener() {
        super();
    }

    public NoDoubleClickListener(int interval) {
        super(interval);
    }
}
