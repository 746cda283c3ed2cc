/*
 * Reports an upload failure with a message and an int error code, 0 when none is given.
 */
package com.pingan.api.exception;

public class UploadException extends JKException {

    private int errorCode;

    public UploadException(String message) {
        super(message);
    }

    public UploadException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
