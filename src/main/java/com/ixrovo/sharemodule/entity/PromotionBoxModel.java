/*
 * Holds the nested Promotion_Box class, a plain code and title pair with public fields and no
 * behavior.
 */
package com.ixrovo.sharemodule.entity;

/**
 * Promotion gateway models.
 */
public class PromotionBoxModel {

    /**
     * A treasure box won by a share; handed on as JSON to the page that opens it.
     */
    public static class Promotion_Box {
        public String code;
        public String title;
    }
}
