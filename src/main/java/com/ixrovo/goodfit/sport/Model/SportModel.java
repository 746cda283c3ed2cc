/*
 * Pairs a business type code with an item count.
 */
package com.ixrovo.goodfit.sport.Model;

public class SportModel {
    public int bizType;
    public int itemCount;

    public SportModel() {
    }

    /**
     * Leaves itemCount at zero.
     */
    public SportModel(int bizType) {
        this.bizType = bizType;
    }

    public SportModel(int bizType, int itemCount) {
        this.bizType = bizType;
        this.itemCount = itemCount;
    }
}
