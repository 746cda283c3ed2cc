/*
 * Read-only holder for the bubble answer's code and bubbles, filled by parsing and saved as a
 * whole.
 */
package com.pingan.anydoor.anydoorui.module.bubble.bean;

import java.io.Serializable;

/**
 * The bubble config as the server sends it and the device keeps it (the first bubble is shown).
 */
public class BubbleMsg implements Serializable {
    private String code;
    private Bubble[] body;

    public String getCode() {
        return code;
    }

    public Bubble[] getBody() {
        return body;
    }
}
