/*
 * Subclass that adds nothing but a constructor passing the interval to its parent.
 */
package com.ixrovo.androidtools;

/** The click guard of com.ixrovo.support.ui.listener.NoDoubleClick under this package's name. */
public class NoDoubleClick extends com.ixrovo.support.ui.listener.NoDoubleClick {

    public NoDoubleClick(long interval) {
        super(interval);
    }
}
