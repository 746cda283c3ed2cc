/*
 * Holds one list entry's content as a plain, changeable object.
 */
package com.pingan.papd.mine.adapter;

/** One entry of the "mine" page's list; data is its content (a booth). */
public class MineItemEntry {
    public Object data;

    public MineItemEntry(Object data) {
        this.data = data;
    }
}
