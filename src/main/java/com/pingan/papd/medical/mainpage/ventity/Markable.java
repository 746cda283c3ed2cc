/*
 * A contract for objects that carry one boolean flag that can be set and read back.
 */
package com.pingan.papd.medical.mainpage.ventity;

public interface Markable {
    public boolean isMarked();
    public void mark(boolean mark);
}
