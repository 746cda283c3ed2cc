/*
 * Gives each subclass instance one boolean mark, which stays false until mark is called.
 */
package com.pingan.papd.medical.mainpage.ventity;

public abstract class BaseMarkable implements Markable {

    private boolean isMark;

    @Override
    public boolean isMarked() {
        return isMark;
    }

    @Override
    public void mark(final boolean mark) {
        isMark = mark;

    }
}
