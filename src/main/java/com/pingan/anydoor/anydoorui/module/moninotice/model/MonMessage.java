/*
 * The monitor notice reply: a status code string and a list of BusinessUpdate entries. Either may
 * be null.
 */
package com.pingan.anydoor.anydoorui.module.moninotice.model;

import java.io.Serializable;
import java.util.List;

/**
 * The monitor notice answer: code "0" on success and the changed businesses.
 */
public class MonMessage implements Serializable {
    private String code;
    private List<BusinessUpdate> body;

    public String getCode() {
        return code;
    }

    public List<BusinessUpdate> getBody() {
        return body;
    }
}
