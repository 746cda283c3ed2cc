/*
 * Serializable popup query result. binding is kept as a String, and the nested classes model a
 * list of page and image URL pairs.
 */
package com.pingan.papd.entity;

import java.io.Serializable;
import java.util.List;

public class PopupQueryData implements Serializable {

    public String scenario;

    public boolean popup;

    public String binding;

    public String result;

    public String confirmXref;

    public boolean confirmRequired;

    public static class Binding {
        public static class BindingData {
            public String pageUrl;
            public String imgUrl;
        }
        public List<BindingData> data;
    }

}
