/*
 * Declares only an empty nested ICodeType interface and no constants.
 */
package com.pingan.papd.common;

public class Constants {

    public interface ICodeType {
    }
}
