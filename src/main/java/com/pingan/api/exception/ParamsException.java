/*
 * Signals a parameter problem as a JKException that carries only a message.
 */
package com.pingan.api.exception;

public class ParamsException extends JKException {
    public ParamsException(String message) {
        super(message);
    }
}
